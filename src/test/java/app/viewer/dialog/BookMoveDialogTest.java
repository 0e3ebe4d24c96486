package app.viewer.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.MainActivity2;
import app.setting.BookshelfFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.Screens;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;

/** The overflow's move: a checked book goes to the shelf picked in BookMoveDialog. */
@RunWith(RobolectricTestRunner.class)
public class BookMoveDialogTest {

    @Test
    public void checkedBookMovesToThePickedShelf() throws Exception {
        Screens screens = new Screens();
        try {
            MainActivity2 main = Screens.signIn("guest", "guest");
            BookshelfFragment shelves = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
            ShelfFragment first = shelves.getShelfFragment(0);
            main.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse(screens.servers.base() + "/files/materials/weighing.pdf")));
            Screens.runUntil(() -> first.shelfAdapter.getCount() == 1, 10000);
            shelves.showModifyDialog(null);
            Screens.run(300);
            BookshelfModifyDialog add = (BookshelfModifyDialog) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_bookshelf_modify));
            ((EditText) add.getView().findViewById(R.id.edittext_title)).setText("Science");
            add.getView().findViewById(R.id.button_ok).performClick();
            Screens.run(300);

            main.overflowWindow.getContentView().findViewById(R.id.ll_move_book).performClick();
            Screens.run(300);
            first.shelfAdapter.getView(0, null, first.bookGrid).findViewById(R.id.checkbox_select).performClick();
            first.okButton.performClick();
            Screens.run(300);
            BookMoveDialog move = (BookMoveDialog) first.getFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_book_move));
            assertEquals("Science", move.bookshelfSpinner.getAdapter().getItem(1));
            move.bookshelfSpinner.setSelection(1);
            move.getView().findViewById(R.id.button_ok).performClick();
            Screens.run(1000);
            assertEquals(0, first.shelfAdapter.getCount());
            ShelfFragment second = shelves.getShelfFragment(1);
            second.loadBooks();
            assertEquals("weighing.pdf", second.books.get(0).getTitle());
        } finally {
            screens.stop();
        }
    }
}
