/*
 * Checks the reader's panels and menus on a FragmentActivity. Before each test, the content
 * provider is seeded with two memos of user u1 in book b1: one on page 3, and one bookmarked on
 * page 5. Menu listeners are dynamic proxies that log each called method and its arguments into
 * one shared events list, so a single assertion checks every callback in order. Other tests draw
 * on a recording canvas, feed touch strokes, and open the link dialog through a small host
 * activity that collects each chosen link.
 */
package app.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.viewer.dialog.HyperlinkDialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

/** The reader's panels and menus, built as ViewerFragment builds them, on memos of user u1 in book b1. */
@RunWith(RobolectricTestRunner.class)
public class ViewerPanelsTest {

    FragmentActivity activity;
    FrameLayout frame;
    /**
     * Filled by the proxies from record(). JUnit creates a new test object for each test, so each
     * test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        UserItem user = new UserItem();
        user.setUserId("u1");
        // Sets a signed-in session for u1, the same user the seeded rows belong to.
        AppManager.getInstance(activity).setUserSession(true, user, null);
        // Each entry holds an id suffix, a page number, a title and a bookmark flag, and m2 is the
        // only one flagged Y.
        for (String[] m : new String[][] {{"m1", "3", "Rivers", "N"}, {"m2", "5", "Mountains", "Y"}}) {
            ContentValues v = new ContentValues();
            // Every row is a MEMO with action INSERT for u1 in b1, and its id gets a urn:uuid:
            // prefix.
            String[][] cols = {{"anno_id", "urn:uuid:" + m[0]}, {"user_id", "u1"}, {"book_uuid", "b1"}, {"anno_type", "MEMO"},
                    {"action", "INSERT"}, {"page_number", m[1]}, {"anno_title", m[2]}, {"anno_bookmark", m[3]}};
            for (String[] c : cols) v.put(c[0], c[1]);
            activity.getContentResolver().insert(SmartEduViewerContract.Annotation.CONTENT_URI, v);
        }
    }

    /** The reader's host as the link dialog needs it (ViewerActivity2 also starts the reader, whose engine can't run here). */
    public static class Reader extends FragmentActivity implements HyperlinkDialogFragment.OnHyperlinkSelectedListener {
        /**
         * Static so the test can read the chosen links without holding on to the activity
         * instance.
         */
        static final List<String> opened = new ArrayList<>();

        public void onHyperlinkSelected(AnnoHyperLinkFilesItem link) {
            opened.add(link.getAttachedFile());
        }
    }

    /** A listener of the given type that writes down each call it gets. */
    <T> T record(Class<T> type) {
        // The handler adds to events and returns null whatever add returns, which suits listener
        // methods that return void. A call with no arguments is logged by its method name alone.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> events.add(m.getName() + (a == null ? "" : Arrays.toString(a))) ? null : null));
    }

    @Test
    public void tocPanelHoldsItsTabsAndAPdfOnlyThePageList() {
        // Builds the panel twice. A non-PDF book gets three pager pages with the tabs shown, and a
        // PDF gets one page with the tab strip gone.
        for (boolean pdf : new boolean[] {false, true}) {
            FragmentActivity reader = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TocView toc = new TocView(reader, reader.getSupportFragmentManager(), "b1", pdf);
            reader.setContentView(toc);
            assertEquals(pdf ? 1 : 3, toc.viewPager.getAdapter().getCount());
            assertEquals(pdf ? View.GONE : View.VISIBLE, toc.tabLayout.getVisibility());
        }
        // The context-only constructor gives the three-page form.
        assertEquals(3, new TocView(activity).viewPager.getAdapter().getCount());
        MyFileView2 notes = new MyFileView2(activity);
        frame.addView(notes);
        // Lets the notes view's fragments attach so that the first one can be fetched.
        ShadowLooper.idleMainLooper();
        assertNotNull(notes.getFragment(0));
    }

    @Test
    public void tabStripPaintsTheIndicatorAndDividerColorsItIsGiven() {
        TabIndicatorView strip = new TabIndicatorView(activity);
        strip.addView(new View(activity), new LinearLayout.LayoutParams(0, 40, 1f));
        strip.addView(new View(activity), new LinearLayout.LayoutParams(0, 40, 1f));
        // Two children of weight 1 on a 200 x 40 strip measure to 100 px each, which gives the
        // indicator and the divider real positions.
        strip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 200, 40);
        strip.setSelectedIndicatorColors(Color.RED);
        strip.setDividerColors(Color.BLUE);
        List<Integer> painted = new ArrayList<>();
        // A Canvas whose rect and line calls only record their paint colour, so the order of the
        // drawing calls can be checked without any pixels.
        strip.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                painted.add(paint.getColor());
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                painted.add(paint.getColor());
            }
        });
        // Expected order: a red rect, a rect in the strip's own indicatorColor, then a blue line.
        assertEquals(Arrays.asList(Color.RED, strip.indicatorColor, Color.BLUE), painted);
    }

    @Test
    public void memoSlidesPageThroughAllMemosOrTheBookmarkedOnes() {
        // Starts on slide 0 of the two memos seeded in open().
        MemoSlideLayout slides = new MemoSlideLayout(activity, "b1", "u1", 0);
        frame.addView(slides);
        // The first slide has no previous one, so its back button is invisible.
        assertEquals(View.INVISIBLE, slides.prevButton.getVisibility());
        slides.nextButton.performClick();
        assertEquals(1, slides.viewPager.getCurrentItem());
        // On the second and last slide, the next button hides.
        assertEquals(View.INVISIBLE, slides.nextButton.getVisibility());
        slides.bookmarkListButton.performClick();
        // The bookmark list keeps only m2, the memo flagged Y.
        assertEquals(1, slides.viewPager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, slides.nextButton.getVisibility());
        // Runs posted work so the pager has built its page before the title field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Mountains", ((EditText) slides.viewPager.getChildAt(0).findViewById(R.id.edittext_title)).getText().toString());
        slides.findViewById(R.id.button_close).performClick();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void drawingKeepsWhatTheFingerTracesBeyondTheTolerance() {
        DrawingView drawing = new DrawingView(activity, null);
        frame.addView(drawing);
        drawing.layout(0, 0, 200, 200);
        // The first stroke moves 2 by 3 px and must leave no drawing. The second moves 50 by 30
        // and must leave one.
        float[][] strokes = {{10, 10, 12, 13}, {10, 10, 60, 40}};
        for (float[] s : strokes) {
            assertNull(drawing.getBitmapData());
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, s[0], s[1], 0));
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, s[2], s[3], 0));
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, s[2], s[3], 0));
        }
        assertNotNull(drawing.getBitmapData());
        DrawingSurface surface = drawing;
        // Reads the export in whichever form the surface declares, bitmap or string, through the
        // DrawingSurface type.
        assertNotNull(surface.getExportingType() == DrawingSurface.EXPORT_TYPE_BITMAP ? surface.getBitmapData() : surface.getStringData());
        // removeAll discards the kept strokes, so no bitmap data remains.
        drawing.removeAll();
        assertNull(drawing.getBitmapData());
    }

    @Test
    public void menusReportTheChoiceAndClose() {
        AnnotationMenu selection = new AnnotationMenu(activity, "river");
        selection.setEventListener(record(AnnotationMenu.AnnotationMenuListener.class));
        HighlightMenuView colours = new HighlightMenuView(activity);
        colours.setOnHighlightEventListener(record(HighlightMenuView.HighlightEventListener.class));
        SearchMenu search = new SearchMenu(activity);
        search.setOnSearchEventListener(record(SearchMenu.SearchMenuListener.class));
        OverflowMenuView overflow = new OverflowMenuView(activity, false);
        overflow.setOnViewerOverflowEventListener(record(OverflowMenuView.OverflowListener.class));
        PageGoView go = new PageGoView(activity);
        go.setShortcutViewListener(record(PageGoView.PageGoListener.class));
        // Each button belongs to the menu at the same index in the array that follows.
        int[] buttons = {R.id.button_memo, R.id.button_highlight_color2, R.id.button_search_naver_dic, R.id.ll_sync, R.id.button_ok};
        View[] menus = {selection, colours, search, overflow, go};
        // The page number is typed before the OK tap, so onPageGo receives 12.
        go.pageInput.setText("12");
        for (int i = 0; i < menus.length; i++) {
            frame.addView(menus[i]);
            menus[i].findViewById(buttons[i]).performClick();
        }
        // The colour choice and the dictionary button are each followed by onClose, so five taps
        // log seven calls. Afterwards only one of the five menus is still in the frame.
        assertEquals(Arrays.asList("onMemo[river]", "onHighlightColorSelected[#AED581]", "onClose", "onNaverDic", "onClose", "onSync", "onPageGo[12]"), events);
        assertEquals(1, frame.getChildCount());

        // addView would throw if the selection menu still had a parent, so its memo tap must have
        // removed it.
        frame.addView(selection);
        selection.findViewById(R.id.button_copy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("river", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // With true, the overflow menu hides its sync item.
        assertEquals(View.GONE, new OverflowMenuView(activity, true).findViewById(R.id.ll_sync).getVisibility());
    }

    @Test
    public void linkOfAnOlderHyperlinkNoteIsListedInItsLinkDialog() {
        ContentValues v = new ContentValues();
        // A hyperlink row that holds only a URL in anno_url.
        String[][] cols = {{"anno_id", "urn:uuid:h1"}, {"user_id", "u1"}, {"book_uuid", "b1"}, {"anno_type", "HYPERLINK"},
                {"action", "INSERT"}, {"anno_url", "http://www.example.org/rivers"}};
        for (String[] c : cols) v.put(c[0], c[1]);
        activity.getContentResolver().insert(SmartEduViewerContract.Annotation.CONTENT_URI, v);
        // The item is read back through the database adapter, so its link is whatever that adapter
        // builds from the row.
        AnnotationItem item = ViewerDatabaseAdapter.obtain(activity).getAnnotations("u1", "b1", "HYPERLINK", true).get(0);
        // The host implements the hyperlink listener so the dialog can report the chosen link to
        // it.
        FragmentActivity reader = Robolectric.buildActivity(Reader.class).setup().get();
        AnnotationListAdapter3 links = new AnnotationListAdapter3(reader, Arrays.asList(item), null, reader.getSupportFragmentManager(), "u1", "b1");
        String tag = activity.getString(R.string.tag_dialog_notice);
        // Two rounds check that the dialog opens again after a dismissal and still lists exactly
        // one link.
        for (int i = 0; i < 2; i++) {
            // A null view is enough for this click listener.
            new AnnotationLinkClickListener(links, item).onClick(null);
            ShadowLooper.idleMainLooper();
            HyperlinkDialogFragment dialog = (HyperlinkDialogFragment) reader.getSupportFragmentManager().findFragmentByTag(tag);
            assertEquals(1, dialog.viewPager.getAdapter().getCount());
            dialog.viewPager.getChildAt(0).findViewById(R.id.link_url).performClick();
            dialog.dismissAllowingStateLoss();
            ShadowLooper.idleMainLooper();
        }
        // Each round opens the URL stored in anno_url.
        assertEquals(Arrays.asList("http://www.example.org/rivers", "http://www.example.org/rivers"), Reader.opened);
    }
}
