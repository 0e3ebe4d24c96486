package app.viewer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.main.LauncherTest;
import app.main.MainActivity2;
import app.setting.BookshelfFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.Screens;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;

/** The overflow's dialogs on a shelf holding one book: move it to another shelf, send it to a class. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDialogsTest {
    private Screens screens;
    private MainActivity2 main;
    private BookshelfFragment shelves;
    private ShelfFragment first;

    private void shelfWithABook(String id, String pw) throws Exception {
        main = Screens.signIn(id, pw);
        shelves = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
        first = shelves.getShelfFragment(0);
        main.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse(screens.servers.base() + "/files/materials/weighing.pdf")));
        Screens.runUntil(() -> first.shelfAdapter.getCount() == 1, 30000);
    }

    private void checkAndConfirm(int overflowItem) throws Exception {
        main.overflowWindow.getContentView().findViewById(overflowItem).performClick();
        Screens.run(300);
        first.shelfAdapter.getView(0, null, first.bookGrid).findViewById(R.id.checkbox_select).performClick();
        first.okButton.performClick();
        Screens.run(300);
    }

    @Before
    public void start() throws Exception {
        screens = new Screens();
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void checkedBookMovesToThePickedShelf() throws Exception {
        shelfWithABook("guest", "guest");
        shelves.showModifyDialog(null);
        Screens.run(300);
        BookshelfModifyDialog add = (BookshelfModifyDialog) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_bookshelf_modify));
        ((EditText) add.getView().findViewById(R.id.edittext_title)).setText("Science");
        add.getView().findViewById(R.id.button_ok).performClick();
        Screens.run(300);

        checkAndConfirm(R.id.ll_move_book);
        BookMoveDialog move = (BookMoveDialog) first.getFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_book_move));
        assertEquals("Science", move.bookshelfSpinner.getAdapter().getItem(1));
        move.bookshelfSpinner.setSelection(1);
        move.getView().findViewById(R.id.button_ok).performClick();
        Screens.run(1000);
        assertEquals(0, first.shelfAdapter.getCount());
        ShelfFragment second = shelves.getShelfFragment(1);
        second.loadBooks();
        assertEquals("weighing.pdf", second.books.get(0).getTitle());
    }

    @Test
    public void checkedBookIsSentToThePickedClass() throws Exception {
        shelfWithABook("student1", "pass1234");
        checkAndConfirm(R.id.ll_send_wedorang);
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ClassPickerDialog, 30000);
        ClassPickerDialog picker = (ClassPickerDialog) ShadowDialog.getLatestDialog();
        ListView classes = picker.findViewById(R.id.listview_class);
        assertEquals("Class 3-1", classes.getAdapter().getItem(0));
        ((RadioButton) classes.getAdapter().getView(0, null, classes).findViewById(R.id.radio)).setChecked(true);
        picker.findViewById(R.id.button_positive).performClick();
        Screens.runUntil(() -> new File(screens.servers.store, "community/301.json").isFile(), 30000);
        Screens.run(500);
        assertEquals(main.getString(R.string.view_alert_register_success_new), LauncherTest.message(ShadowDialog.getLatestDialog()));
        assertTrue(new String(Files.readAllBytes(new File(screens.servers.store, "community/301.json").toPath())).contains("weighing.pdf"));
    }
}
