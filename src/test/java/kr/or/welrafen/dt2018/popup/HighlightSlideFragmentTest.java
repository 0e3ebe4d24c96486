/*
 * Saves three highlights for "book1" under user "user2", opens the highlight slide pager for that
 * book, and drives its colour filter. With no filter all three highlights show. Red shows the two
 * red ones in stored order. Yellow matches nothing and leaves a single page that shows the "none"
 * text.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HighlightSlideFragmentTest {

    /**
     * Builds and saves a highlightData annotation for sub book "book1"; the colour appears only
     * inside the style string, for example "background-color: red; color: black;", so the filter
     * must read it from there.
     */
    private static void highlight(BookFileManager books, String timestamp, String page, String color) {
        UserDataAnnotation.AnnotationParam param = new UserDataAnnotation.AnnotationParam();
        param.annotationType = "highlightData";
        param.highlightData = new UserDataAnnotation.HighlightData();
        param.highlightData.subBookId = "book1";
        param.highlightData.timestamp = timestamp;
        param.highlightData.pageNumber = page;
        param.highlightData.selectionText = "text " + page;
        param.highlightData.highlight = "background-color: " + color + "; color: black;";
        books.saveAnnotation(param);
    }

    @Test
    public void colourFilterShowsMatchingHighlightsOrTheNonePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // App storage is obtained before BookFileManager is initialised for the user.
        AppManager.getInstance(activity).getStorage();
        BookFileManager books = BookFileManager.getInstance();
        // init picks "user2" as the user whose annotations are saved and later read.
        books.init("user2");
        highlight(books, "h1", "2", "red");
        highlight(books, "h2", "5", "blue");
        highlight(books, "h3", "9", "red");

        HighlightSlideFragment slides = HighlightSlideFragment.newInstance("book1", "");
        slides.show(activity.getSupportFragmentManager(), "highlight_slide");
        activity.getSupportFragmentManager().executePendingTransactions();
        // With no filter applied, all three highlights are counted.
        assertEquals(3, slides.adapter.getCount());

        // instantiateItem builds the view of page 0, which holds the colour buttons.
        View page = (View) slides.adapter.instantiateItem(slides.pager, 0);
        page.findViewById(R.id.bt_highright_slide_color_red).performClick();
        // Red keeps h1 on page 2 and h3 on page 9, so the count is 2 and index 1 is the one on
        // page 9.
        assertEquals(2, slides.adapter.getCount());
        assertEquals("9", slides.adapter.highlights.get(1).pageNumber);

        page.findViewById(R.id.bt_highright_slide_color_yellow).performClick();
        // With no match the count is 1, not 0, so the pager still has a page to show the "none"
        // text.
        assertEquals(1, slides.adapter.getCount());
        // Page 0 is built again because the earlier view was made from the data before filtering.
        View none = (View) slides.adapter.instantiateItem(slides.pager, 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_highlight_content_none).getVisibility());
    }
}
