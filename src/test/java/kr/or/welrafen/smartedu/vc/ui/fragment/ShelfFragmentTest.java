/*
 * Drives the bookshelf page through MainActivity2. Each test signs in and takes the first
 * ShelfFragment from the BookshelfFragment tagged "slide". It then acts through the overflow menu,
 * whose entries either open a dialog or put the page in a mode finished by checking books and
 * pressing okButton. Books are added by passing a file URI on the servers rule to the activity's
 * result handler. Dialogs are found by their tag string resources, and background work is waited
 * out with Screens.run or runUntil. Assertions read the shelf adapter, the servers rule's store,
 * or the latest dialog.
 */
package kr.or.welrafen.smartedu.vc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.rensalor.android.ebook.TestBooks;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.main.MainActivity2;
import app.main.ViewerActivity2;
import app.setting.BookshelfFragment;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.Screens;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;
import standin.Servers;

/** The bookshelf page of the main screen: books imported from an address or the books folder, sorted, moved, deleted, sent to a class; sync opens the checked book's file manager. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFragmentTest {

    @Rule
    public final Servers servers = new Servers();
    private MainActivity2 main;
    private ShelfFragment page;

    /** Signs in and adds two PDFs to the first shelf through the main screen's address result. */
    private void shelfWithTwoBooks(String user, String pw) throws Exception {
        main = Screens.signIn(user, pw);
        // Index 0 is the first shelf; tests fetch it again after the set of shelves changes.
        page = ((BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide")).getShelfFragment(0);
        for (String file : new String[] {"weighing.pdf", "counting.pdf"}) {
            Intent found = new Intent().setData(Uri.parse(servers.base() + "/files/materials/" + file));
            // Calls the activity result handler directly with request code 2 and a file address,
            // as if an address had been picked.
            main.onActivityResult(2, Activity.RESULT_OK, found);
            // before is taken for each file, so the wait ends when this download adds its book and
            // not when the earlier one did.
            int before = page.books.size();
            Screens.runUntil(() -> page.shelfAdapter.getCount() > before, 10000);
        }
    }

    private void overflow(int item) throws Exception {
        // Clicks the overflow entry by id, then lets 300 ms of UI work run so the mode or dialog
        // it opens is ready.
        main.overflowWindow.getContentView().findViewById(item).performClick();
        Screens.run(300);
    }

    private void check(int position) {
        // Builds a new row view for the position and clicks its checkbox; the view is then
        // dropped, so the check counts only through what the click listener records.
        page.shelfAdapter.getView(position, null, page.bookGrid).findViewById(R.id.checkbox_select).performClick();
    }

    private DialogFragment dialog(int tag) {
        // Returns null while no dialog with that tag is shown, which is what the runUntil
        // conditions wait on.
        return (DialogFragment) page.getFragmentManager().findFragmentByTag(main.getString(tag));
    }

    @Test
    public void importedBooksAreSortedMovedAndDeleted() throws Exception {
        shelfWithTwoBooks("guest", "guest");
        // Before sorting, books keep their import order: weighing, then counting.
        assertEquals("weighing.pdf", page.shelfAdapter.getItem(0).getTitle());
        overflow(R.id.ll_sort_shelf);
        ((RadioButton) dialog(R.string.tag_dialog_book_list_sort).getView().findViewById(R.id.sort_title)).setChecked(true);
        dialog(R.string.tag_dialog_book_list_sort).getView().findViewById(R.id.button_ok).performClick();
        // After a title sort, counting.pdf comes before weighing.pdf.
        assertEquals("counting.pdf", page.shelfAdapter.getItem(0).getTitle());

        overflow(R.id.ll_add_shelf);
        // The add-shelf dialog is looked up on the activity's fragment manager, not through
        // dialog().
        DialogFragment add = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_bookshelf_modify));
        ((EditText) add.getView().findViewById(R.id.edittext_title)).setText("Science");
        add.getView().findViewById(R.id.button_ok).performClick();
        Screens.run(500);
        BookshelfFragment shelves = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
        // After a shelf is added, the first shelf fragment is fetched again from the container.
        page = shelves.getShelfFragment(0);
        overflow(R.id.ll_move_book);
        // After the title sort, position 1 holds weighing.pdf.
        check(1);
        page.okButton.performClick();
        Screens.run(300);
        ((Spinner) dialog(R.string.tag_dialog_book_move).getView().findViewById(R.id.spinner_bookshelf)).setSelection(1);
        dialog(R.string.tag_dialog_book_move).getView().findViewById(R.id.button_ok).performClick();
        Screens.run(300);
        assertEquals(1, page.shelfAdapter.getCount());
        assertEquals("weighing.pdf", shelves.getShelfFragment(1).books.get(0).getTitle());

        overflow(R.id.ll_del_book);
        // Only counting.pdf is left, at position 0.
        check(0);
        page.okButton.performClick();
        // The delete only happens once the confirm dialog's positive button is pressed.
        ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
        Screens.runUntil(() -> page.shelfAdapter.getCount() == 0, 5000);
        assertEquals(0, page.shelfAdapter.getCount());
    }

    @Test
    public void anAddressThatCannotBeDownloadedIsReportedAsAFailedDownload() throws Exception {
        shelfWithTwoBooks("guest", "guest");
        // The missing file fails to download; the shelf keeps its two books and shows the
        // failed-download alert.
        main.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse(servers.base() + "/files/materials/missing.pdf")));
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ViewerAlertDialog, 10000);
        assertEquals(main.getString(R.string.view_alert_fail_download), Screens.dialogText());
        assertEquals(2, page.shelfAdapter.getCount());
    }

    @Test
    public void localImportOfferedOnlyWithBooksAndSyncOpensTheCheckedBook() throws Exception {
        shelfWithTwoBooks("guest", "guest");
        overflow(R.id.ll_load);
        // With nothing in the books folder, the load entry shows an alert instead of the import
        // dialog.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ViewerAlertDialog, 5000);
        assertEquals(main.getString(R.string.view_dialog_message_import_empty), Screens.dialogText());
        // Writes an EPUB archive named rivers.epub into the storage's books folder, so the next
        // load has a file to offer.
        TestBooks.zip(new File(AppManager.getInstance(main).getStorage().getBooksDir(), "rivers.epub"), TestBooks.epub(2));
        overflow(R.id.ll_load);
        Screens.runUntil(() -> dialog(R.string.tag_dialog_book_import) != null, 5000);
        ((CheckBox) dialog(R.string.tag_dialog_book_import).getView().findViewById(R.id.checkbox_select_all)).setChecked(true);
        dialog(R.string.tag_dialog_book_import).getView().findViewById(R.id.button_ok).performClick();
        // Select all imports every file found; the new book is added at position 2, making three.
        Screens.runUntil(() -> page.shelfAdapter.getCount() == 3, 10000);
        // The title shown is not the file name rivers.epub.
        assertEquals("Rivers of Korea", page.shelfAdapter.getItem(2).getTitle());

        overflow(R.id.ll_sync_book);
        // Position 2 is the book imported above.
        check(2);
        page.okButton.performClick();
        Screens.run(300);
        assertNotNull(dialog(R.string.tag_dialog_filemanager));
    }

    @Test
    public void syncOnAnEmptyShelfOpensNoFileManager() throws Exception {
        main = Screens.signIn("guest", "guest");
        page = ((BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide")).getShelfFragment(0);
        overflow(R.id.ll_sync_book);
        // No book is checked on the empty shelf, and nothing is waited on before the assertion.
        page.okButton.performClick();
        assertNull(dialog(R.string.tag_dialog_filemanager));
    }

    @Test
    public void sendModeUploadsTheCheckedBookToTheChosenClass() throws Exception {
        shelfWithTwoBooks("student1", "pass1234");
        overflow(R.id.ll_send_wedorang);
        check(1);
        page.okButton.performClick();
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ClassPickerDialog, 10000);
        ClassPickerDialog picker = (ClassPickerDialog) ShadowDialog.getLatestDialog();
        // Clicks the radio button of the first class row on a newly built row view, then confirms.
        picker.listView.getAdapter().getView(0, null, picker.listView).findViewById(R.id.radio).performClick();
        picker.findViewById(R.id.button_positive).performClick();
        // The alert appearing marks the end of the upload.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ViewerAlertDialog, 10000);

        // Reads the file list of room C301 back from the server to find the uploaded counting.pdf.
        CmntMsgDataList room = new CmntMsgDataList("C301", "1", "50", "1", "");
        assertTrue(room.send().isSuccess);
        assertTrue(room.getData().getDataList().stream().anyMatch(f -> f.fileName.endsWith("counting.pdf")));
    }

    @Test
    public void syncModeKeepsTheCheckedBooksAnnotationsUnderItsUuid() throws Exception {
        shelfWithTwoBooks("student1", "pass1234");
        overflow(R.id.ll_sync_book);
        check(0);
        page.okButton.performClick();
        Screens.run(300);
        dialog(R.string.tag_dialog_filemanager).getView().findViewById(R.id.layout_save).performClick();
        // The expected path lies in the servers rule's store, under the user and the UUID of the
        // book at position 0.
        File stored = new File(servers.store, "users/student1/books/" + page.shelfAdapter.getItem(0).getBookUuid() + "/annotations.xml");
        // Polls for up to thirty seconds while the annotations are uploaded.
        Screens.runUntil(stored::exists, 30000);
        assertTrue(stored.getPath(), stored.exists());
    }

    @Test
    public void sortingWithFourShelvesReordersTheShelfShown() throws Exception {
        shelfWithTwoBooks("guest", "guest");
        // Adding three shelves gives four in all.
        for (String title : new String[] {"Science", "Art", "Music"}) {
            overflow(R.id.ll_add_shelf);
            DialogFragment add = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_bookshelf_modify));
            ((EditText) add.getView().findViewById(R.id.edittext_title)).setText(title);
            add.getView().findViewById(R.id.button_ok).performClick();
            Screens.run(500);
        }
        page = ((BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide")).getShelfFragment(0);
        overflow(R.id.ll_sort_shelf);
        ((RadioButton) dialog(R.string.tag_dialog_book_list_sort).getView().findViewById(R.id.sort_downdate)).setChecked(true);
        dialog(R.string.tag_dialog_book_list_sort).getView().findViewById(R.id.button_ok).performClick();
        // The sort_downdate choice puts counting.pdf, imported second, at the top.
        assertEquals("counting.pdf", page.shelfAdapter.getItem(0).getTitle());
    }

    @Test
    public void sortChosenAfterARotationIsApplied() throws Exception {
        shelfWithTwoBooks("guest", "guest");
        overflow(R.id.ll_sort_shelf);
        // Recreates the activity while the sort dialog is open; the restored dialog's OK must act
        // on the new page.
        main.recreate();
        Screens.run(500);
        // The old main and page refer to destroyed instances, so both are fetched again through
        // the static BookshelfFragment.instance.
        main = (MainActivity2) BookshelfFragment.instance.getActivity();
        page = BookshelfFragment.instance.getShelfFragment(0);
        ((RadioButton) dialog(R.string.tag_dialog_book_list_sort).getView().findViewById(R.id.sort_title)).setChecked(true);
        dialog(R.string.tag_dialog_book_list_sort).getView().findViewById(R.id.button_ok).performClick();
        assertEquals("counting.pdf", page.shelfAdapter.getItem(0).getTitle());
    }

    @Test
    public void leavingAShelfPdfInTheReaderReturnsToTheShelf() throws Exception {
        shelfWithTwoBooks("guest", "guest");
        // Tapping the first book starts the reader; the Intent recorded by the shadow is used to
        // build ViewerActivity2.
        page.bookGrid.performItemClick(null, 0, 0);
        ActivityController<ViewerActivity2> reader = Robolectric.buildActivity(ViewerActivity2.class, shadowOf(main).getNextStartedActivity()).setup();
        Screens.run(500);
        reader.get().findViewById(R.id.button_mylibrary).performClick();
        // The library button finishes the reader instead of opening another screen.
        assertTrue(reader.get().isFinishing());
        // Runs the rest of the lifecycle so the reader's teardown also executes.
        reader.pause().stop().destroy();
    }
}
