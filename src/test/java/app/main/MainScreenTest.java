/*
 * Runs the main screen of a guest session end to end. guest() signs in through LauncherTest's
 * helpers and builds MainActivity2 from the intent the launcher started. open() clicks a drawer
 * item and returns the fragment tagged "slide". The shelf tests act through the content of
 * main.overflowWindow and the BookshelfModifyDialog it shows. The setting and help screens run in
 * a separately built ViewerActivity, chosen by an int extra. The last test builds no activity: it
 * feeds GetMaterialsView answers straight to MaterialsResultHandler and reads the flags on the
 * AppManager singleton.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.setting.BookshelfFragment;
import app.setting.CommunityFragment;
import app.setting.HelpFragment;
import app.setting.NoticeBrowserFragment;
import app.setting.NoticeFragment;
import app.setting.ServerBookFragment;
import app.setting.SettingFragment;
import app.viewer.dialog.AlertDialog2;
import app.viewer.dialog.BookshelfModifyDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.model.GetMaterialsView;

/** The main screen of a guest: drawer items, the overflow's add, rename and delete shelf, the ViewerActivity screens and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * guest() builds MainActivity2 from the launcher's own started intent rather than a fresh one,
     * so it gets the extras the guest sign-in put on it. The 1000 ms run lets the first drawer
     * screen attach before tests look it up.
     */
    public static MainActivity2 guest() throws Exception {
        MainActivity launcher = LauncherTest.loginForm();
        LauncherTest.login(launcher, "guest", "guest");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LauncherTest.run(1000);
        return main;
    }

    /**
     * The drawer screens checked here all sit under the same "slide" tag, so the lookup after 500
     * ms returns the screen the click just put in place.
     */
    private static Fragment open(MainActivity2 main, int item) throws Exception {
        main.findViewById(item).performClick();
        LauncherTest.run(500);
        return main.getSupportFragmentManager().findFragmentByTag("slide");
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity2 main = guest();
        // Right after sign-in, the shelf list is already the shown screen, before any click.
        assertEquals(BookshelfFragment.class, main.getSupportFragmentManager().findFragmentByTag("slide").getClass());
        assertEquals(NoticeFragment.class, open(main, R.id.ll_notice).getClass());
        assertEquals(CommunityFragment.class, open(main, R.id.ll_community).getClass());
        assertEquals(ServerBookFragment.class, open(main, R.id.ll_download).getClass());
        assertEquals(BookshelfFragment.class, open(main, R.id.ll_shelf).getClass());

        // The array is indexed by the FragmentType extra of the started intent: setting carries 2
        // and help carries 3, so indexes 0 and 1 are unused. A missing extra gives -1, which makes
        // the lookup throw rather than pass.
        Class<?>[] screens = {null, null, SettingFragment.class, HelpFragment.class};
        for (int item : new int[] {R.id.ll_setting, R.id.ll_help}) {
            main.findViewById(item).performClick();
            // These two items start ViewerActivity instead of swapping the slide fragment, so the
            // test takes the intent from the shadow and builds the viewer from it by hand.
            Intent intent = shadowOf(main).getNextStartedActivity();
            ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
            LauncherTest.run(500);
            Fragment screen = viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertEquals(screens[intent.getIntExtra("SmartEduViewer:Key:FragmentType", -1)], screen.getClass());
            if (screen instanceof HelpFragment) {
                // The help pager must hold the fragment's own adapter, and its page indicator must
                // be shown once the fragment is laid out.
                assertEquals(((HelpFragment) screen).pagerAdapter, ((HelpFragment) screen).pager.getAdapter());
                assertTrue(screen.getView().findViewById(R.id.indicator).isShown());
            }
            // Home sits in the action bar's custom view, and pressing it must finish the viewer.
            viewer.getActionBar().getCustomView().findViewById(android.R.id.home).performClick();
            assertTrue(viewer.isFinishing());
        }
        // Type 4 with a Seq extra opens a notice page directly. The fragment is already in place
        // after setup, with no run of the loop.
        Intent notice = new Intent().putExtra("SmartEduViewer:Key:FragmentType", 4).putExtra("SmartEduViewer:Key:Seq", "1");
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, notice).setup().get();
        assertEquals(NoticeBrowserFragment.class, viewer.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
    }

    @Test
    public void deletingAShelfBeforeTheLastShowsTheNextShelfInItsPage() throws Exception {
        MainActivity2 main = guest();
        BookshelfFragment shelf = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
        // The two shelves are added in order, so Science ends second to last and Music last.
        for (String title : new String[] {"Science", "Music"}) {
            main.overflowWindow.getContentView().findViewById(R.id.ll_add_shelf).performClick();
            LauncherTest.run(500);
            BookshelfModifyDialog dialog = (BookshelfModifyDialog) main.getSupportFragmentManager()
                    .findFragmentByTag(main.getString(R.string.tag_dialog_bookshelf_modify));
            dialog.titleEdit.setText(title);
            dialog.getView().findViewById(R.id.button_ok).performClick();
            LauncherTest.run(500);
        }
        // For example, one starting shelf plus the two adds gives size 3, so science = 1.
        int science = shelf.bookshelfItems.size() - 2;
        shelf.viewPager.setCurrentItem(science);
        LauncherTest.run(300);
        main.overflowWindow.getContentView().findViewById(R.id.ll_del_shelf).performClick();
        LauncherTest.run(300);
        // The delete goes through only by clicking the positive button of the confirming
        // ViewerAlertDialog.
        ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
        LauncherTest.run(300);
        // After the delete, Music has moved into Science's index. The page fragment at that index
        // must carry Music's id in its arguments, not the deleted shelf's id.
        assertEquals("Music", shelf.bookshelfItems.get(science).getTitle());
        assertEquals(shelf.bookshelfItems.get(science).getId(), shelf.getShelfFragment(science).getArguments().getString("SmartEduViewer:Key:Id"));
    }

    @Test
    public void overflowAddsAShelfAndLogoutReturnsToTheLoginForm() throws Exception {
        MainActivity2 main = guest();
        BookshelfFragment shelf = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
        // This is the shelf count before the add. The new shelf is appended, so later it sits at
        // index shelves.
        int shelves = shelf.bookshelfItems.size();
        main.overflowWindow.getContentView().findViewById(R.id.ll_add_shelf).performClick();
        LauncherTest.run(500);
        BookshelfModifyDialog dialog = (BookshelfModifyDialog) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.tag_dialog_bookshelf_modify));
        ((EditText) dialog.getView().findViewById(R.id.edittext_title)).setText("Science");
        dialog.getView().findViewById(R.id.button_ok).performClick();
        LauncherTest.run(500);
        assertEquals(shelves + 1, shelf.bookshelfItems.size());

        // The new shelf is renamed (an empty name is refused), then deleted.
        shelf.viewPager.setCurrentItem(shelves);
        // Rename opens the same dialog under the same tag, prefilled with the title of the shelf
        // on the selected page.
        main.overflowWindow.getContentView().findViewById(R.id.ll_rename_shelf).performClick();
        LauncherTest.run(500);
        dialog = (BookshelfModifyDialog) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_bookshelf_modify));
        assertEquals("Science", dialog.titleEdit.getText().toString());
        dialog.titleEdit.setText("");
        dialog.getView().findViewById(R.id.button_ok).performClick();
        // An empty title is answered by an AlertDialog2 while the rename dialog stays open, so the
        // next title is typed into the same dialog.
        assertEquals("Enter a shelf name.", ((AlertDialog2) ShadowDialog.getLatestDialog()).messageView.getText().toString());
        dialog.titleEdit.setText("Biology");
        dialog.getView().findViewById(R.id.button_ok).performClick();
        // No run of the loop is needed, because the rename is already in bookshelfItems right
        // after the click.
        assertEquals("Biology", shelf.bookshelfItems.get(shelves).getTitle());
        main.overflowWindow.getContentView().findViewById(R.id.ll_del_shelf).performClick();
        LauncherTest.run(300);
        ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
        LauncherTest.run(300);
        assertEquals(shelves, shelf.bookshelfItems.size());

        // Logout starts MainActivity with go_login set to true and finishes the main screen.
        main.getActionBar().getCustomView().findViewById(R.id.iv_logout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("go_login", false));
        assertTrue(main.isFinishing());
    }

    /**
     * Builds one entry of a materials answer. type picks the tab, and view is "Y" to show it or
     * "N" to hide it, as the next test reads them.
     */
    private static GetMaterialsView.Item material(String type, String view) {
        GetMaterialsView.Item item = new GetMaterialsView.Item();
        item.type = type;
        item.view = view;
        return item;
    }

    /** The materials answer shows or hides the learning (kw) and help (ec) material tabs, each by its own entry; a failed or empty one changes neither. */
    @Test
    public void theMaterialsAnswerSetsEachTabByItsOwnEntry() {
        // The flags live on the application's AppManager singleton, so the test reads them back
        // from that singleton and not from the handler.
        AppManager manager = AppManager.getInstance(RuntimeEnvironment.getApplication());
        GetMaterialsView answer = new GetMaterialsView();
        answer.listItem = List.of(material("MatViewStd", "N"), material("MatViewSub", "Y"));
        // MatViewStd with "N" clears kwEnabled and MatViewSub with "Y" sets ecEnabled; each entry
        // touches only its own flag.
        new MaterialsResultHandler(null).onMaterialsLoaded(answer);
        assertFalse(manager.kwEnabled);
        assertTrue(manager.ecEnabled);

        // A failed request (null) or an answer without entries leaves both as they were.
        new MaterialsResultHandler(null).onMaterialsLoaded(null);
        // An answer whose listItem was never set counts as empty. Like null, it keeps kwEnabled
        // false and ecEnabled true from the first call.
        new MaterialsResultHandler(null).onMaterialsLoaded(new GetMaterialsView());
        assertFalse(manager.kwEnabled);
        assertTrue(manager.ecEnabled);
    }
}
