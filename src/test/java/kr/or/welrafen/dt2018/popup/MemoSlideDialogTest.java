/*
 * Saves two memos for "book1" under user "user1" and opens the memo slides on the second memo's
 * timestamp. The pager is expected to start on that memo. The page-move button is expected to pass
 * the memo's page number to the listener. The bookmark button is expected to store the memo as a
 * bookmark that can be read back after the user is initialised again.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MemoSlideDialogTest {

    /**
     * Builds and saves a memoData annotation; the timestamp is what newInstance and the bookmark
     * read-back use to identify the memo.
     */
    private static void memo(BookFileManager books, String timestamp, String page, String title) {
        UserDataAnnotation.AnnotationParam memo = new UserDataAnnotation.AnnotationParam();
        memo.annotationType = "memoData";
        memo.memoData = new UserDataAnnotation.MemoData();
        memo.memoData.subBookId = "book1";
        memo.memoData.timestamp = timestamp;
        memo.memoData.pageNumber = page;
        memo.memoData.memoTitle = title;
        books.saveAnnotation(memo);
    }

    @Test
    public void memoSlidesOpenOnTheGivenMemoJumpToItsPageAndBookmarkIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getInstance(activity).getStorage();
        BookFileManager books = BookFileManager.getInstance();
        books.init("user1");
        memo(books, "t1", "3", "세 쪽 메모");
        memo(books, "t2", "7", "일곱 쪽 메모");

        // "t2" was saved second, so with both memos listed in save order it sits at index 1.
        MemoSlideDialog slides = MemoSlideDialog.newInstance("book1", "t2");
        List<String> jumps = new ArrayList<>();
        // The listener is given page numbers as strings, which are collected here.
        slides.setOnPageMoveListener(jumps::add);
        slides.show(activity.getSupportFragmentManager(), "memo_slide");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(2, slides.adapter.getCount());
        assertEquals(1, slides.viewPager.getCurrentItem());

        // Page 1 is built to reach the buttons of memo "t2".
        View page = (View) slides.adapter.instantiateItem(slides.viewPager, 1);
        page.findViewById(R.id.b_page_move).performClick();
        // "7" is the page number stored with "t2".
        assertEquals(List.of("7"), jumps);

        page.findViewById(R.id.b_memo_bookmark).performClick();
        // init runs again before the bookmarks are read back.
        books.init("user1");
        assertEquals(1, books.getReadOnlyBookBarkMemoData("book1").size());
        assertEquals("t2", books.getReadOnlyBookBarkMemoData("book1").get(0).timestamp);
    }
}
