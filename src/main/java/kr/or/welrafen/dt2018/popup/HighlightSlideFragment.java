/*
 * A full-screen, non-cancelable dialog that pages through one book's highlights, one highlight per
 * page of a ViewPager. onCreate reads the book id and an optional timestamp from the arguments.
 * onCreateView builds the pager and its HighlightSlideAdapter, which loads the highlights from
 * BookFileManager, and jumps to the highlight with that timestamp. The adapter can refill its list
 * by color filter, by bookmark mode or back to all, and each refill redraws every page and
 * refreshes the left and right arrows. Listener classes of this package reach the fragment's state
 * through the static accessors.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.HighlightData;

public class HighlightSlideFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The color and filter constants hold the same strings that instantiateItem sets as view tags
     * on the filter buttons.
     */
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_GREEN = "green";
    /**
     * Argument keys; newInstance and onCreate use the same literal strings, so those must stay
     * equal to these.
     */
    public static final String ARG_BOOK_ID = "bookId";
    public static final String ARG_TIMESTAMP = "timestamp";
    public static final String FILTER_ALL = "all";
    public static final String COLOR_RED = "red";
    public static final String COLOR_PINK = "pink";
    public static final String COLOR_ORANGE = "orange";
    public static final String COLOR_YELLOW = "yellow";
    /**
     * Application context taken in onCreate and used by the adapter to inflate each page.
     */
    public Context appContext;
    public String bookId;
    /**
     * Timestamp of the highlight to open first; null or empty opens page 0.
     */
    public String timestamp;
    public ViewPager pager;
    public HighlightSlideAdapter adapter;
    public ImageButton prevButton;
    public ImageButton nextButton;
    /**
     * Set from outside through setColorListener and handed out to listeners through
     * getColorListener.
     */
    public HighlightSlideFragment.OnColorSelectedListener colorListener;
    /**
     * True while the pager shows the bookmark list. showBookmarkHighlights and showAllHighlights
     * set it, and each page's bookmark toggle reads it.
     */
    public boolean bookmarkMode = false;

    /**
     * Both values go into the arguments Bundle, so onCreate gets them back, also after the
     * fragment is recreated.
     */
    public static HighlightSlideFragment newInstance(String bookId, String timestamp) {
        HighlightSlideFragment fragment = new HighlightSlideFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("timestamp", timestamp);
        fragment.setArguments(args);
        return fragment;
    }

    // Accessors used by the listener classes of this package.
    public static void refreshNavigation(HighlightSlideFragment fragment) {
        fragment.updateNavigationButtons();
    }

    /**
     * Returns the value it was given, so a caller can set the mode and use it in one expression.
     */
    public static boolean setBookmarkMode(HighlightSlideFragment fragment, boolean bookmarkMode) {
        fragment.bookmarkMode = bookmarkMode;
        return bookmarkMode;
    }

    public static String getBookId(HighlightSlideFragment fragment) {
        return fragment.bookId;
    }

    public static boolean isBookmarkMode(HighlightSlideFragment fragment) {
        return fragment.bookmarkMode;
    }

    public static Context getAppContext(HighlightSlideFragment fragment) {
        return fragment.appContext;
    }

    public static HighlightSlideAdapter getAdapter(HighlightSlideFragment fragment) {
        return fragment.adapter;
    }

    public static OnColorSelectedListener getColorListener(HighlightSlideFragment fragment) {
        return fragment.colorListener;
    }

    /**
     * Shows both arrows, then hides prev on page 0 and hides next on the last page or when there
     * are no pages. With 3 pages, page 0 hides prev, page 2 hides next and page 1 shows both.
     */
    private void updateNavigationButtons() {
        int currentPage = this.pager.getCurrentItem();
        this.prevButton.setVisibility(View.VISIBLE);
        this.nextButton.setVisibility(View.VISIBLE);
        if (currentPage == 0) {
            this.prevButton.setVisibility(View.INVISIBLE);
        }

        if (this.adapter.getCount() == 0 || currentPage == this.adapter.getCount() - 1) {
            this.nextButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, so this comes
        // before any view is returned.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog.
        this.setCancelable(false);
        View root = inflater.inflate(R.layout.dtp_dialog_fragment_highlight_slide, container);
        this.prevButton = (ImageButton) root.findViewById(R.id.ib_highlight_slide_left);
        this.prevButton.setOnClickListener(this);
        this.nextButton = (ImageButton) root.findViewById(R.id.ib_highlight_slide_right);
        this.nextButton.setOnClickListener(this);
        this.pager = (ViewPager) root.findViewById(R.id.vp_highlight_slide);
        // This listener is removed again in onDismiss.
        this.pager.addOnPageChangeListener(new PageChangeListener(this));
        // Built here rather than at field initialization because its constructor reads bookId,
        // which onCreate has already set.
        this.adapter = new HighlightSlideFragment.HighlightSlideAdapter();
        this.pager.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Sets the arrows for the initial page before any page change happens.
        this.updateNavigationButtons();
        if (this.timestamp != null && this.timestamp.length() > 0) {
            int pos = 0;
            ArrayList<HighlightData> list = this.adapter.highlights;

            // Scans every entry without stopping, so when several share the timestamp the last one
            // wins, and no match leaves pos at 0; matches at 1 and 4 open page 4.
            for (int i = 0; i < list.size(); ++i) {
                HighlightData item = list.get(i);
                if (this.timestamp.equals(item.timestamp)) {
                    pos = i;
                }
            }

            this.pager.setCurrentItem(pos, true);
        }

        return root;
    }

    @Override
    public void onClick(View v) {
        // Moves one page left or right. updateNavigationButtons hides the arrow at each end, so a
        // visible arrow has a neighbouring page to go to.
        int pos;
        switch (v.getId()) {
            case R.id.ib_highlight_slide_left:
                pos = this.pager.getCurrentItem() - 1;
                break;
            case R.id.ib_highlight_slide_right:
                pos = this.pager.getCurrentItem() + 1;
                break;
            default:
                // Other views reaching this listener leave the page unchanged.
                return;
        }

        this.pager.setCurrentItem(pos, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.full_DialogFragment);
        this.appContext = this.getContext().getApplicationContext();
        // Without arguments, bookId and timestamp stay null.
        if (this.getArguments() != null) {
            this.bookId = this.getArguments().getString("bookId");
            this.timestamp = this.getArguments().getString("timestamp");
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops the page change listener added in onCreateView, so the pager no longer calls it
        // once the dialog goes away.
        this.pager.clearOnPageChangeListeners();
        super.onDismiss(dialog);

    }

    /**
     * Until this is called, getColorListener returns null.
     */
    public void setColorListener(HighlightSlideFragment.OnColorSelectedListener colorListener) {
        this.colorListener = colorListener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    /**
     * Supplies one page per entry in highlights. filterByColor, showBookmarkHighlights and
     * showAllHighlights each refill that list, redraw the pages and refresh the fragment's arrows.
     */
    class HighlightSlideAdapter extends PagerAdapter {
        final HighlightSlideFragment owner = HighlightSlideFragment.this;
        /**
         * Active filter tag. On highlight pages, null or "all" marks the all button selected; on
         * the placeholder page, only a color button whose tag matches is marked.
         */
        public String selectedTag = null;
        /**
         * Entries shown, one per page; this may be a single placeholder entry whose highlight
         * field is "none".
         */
        public ArrayList<HighlightData> highlights;

        // Adds a placeholder page shown when no highlight matches the current filter.
        private void addEmptyItem() {
            if (this.highlights == null) {
                this.highlights = new ArrayList<HighlightData>();
            }
            HighlightData tmp = new HighlightData();
            // instantiateItem checks for this marker and draws the no-result page instead of a
            // highlight.
            tmp.highlight = "none";
            this.highlights.add(tmp);
        }

        public HighlightSlideAdapter() {
            // The field has no initializer, so the list is created here before loading.
            if (this.highlights == null) {
                this.highlights = new ArrayList<HighlightData>();
            }
            // Entries whose action is "delete" are left out. Unlike filterByColor and
            // showAllHighlights, no placeholder is added when none remain, so the pager can then
            // start with no pages.
            ArrayList<HighlightData> list = BookFileManager.getInstance().getHighlightData(HighlightSlideFragment.getBookId(HighlightSlideFragment.this), false);
            if (list != null) {
                Iterator<HighlightData> it = list.iterator();

                while (it.hasNext()) {
                    HighlightData item = it.next();
                    if (!"delete".equals(item.action)) {
                        this.highlights.add(item);
                    }
                }
            }

        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return this.highlights != null ? this.highlights.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns as the key
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added to the container just before it is returned;
            // destroyItem removes it again.
            View content = LayoutInflater.from(HighlightSlideFragment.getAppContext(HighlightSlideFragment.this)).inflate(R.layout.dtp_view_highlight_slide_content, null);
            Button closeButton = (Button) content.findViewById(R.id.b_highlight_close);
            closeButton.setOnClickListener(new ActionClickListener(this));
            Button bookmarkButton = (Button) content.findViewById(R.id.b_viewing_bookmark);
            // Enabled when hasBookmarks finds entries; BookFileManager is queried again for every
            // page built.
            bookmarkButton.setEnabled(HighlightSlideFragment.this.adapter.hasBookmarks());
            // The selected state mirrors bookmarkMode, so the pages rebuilt after a mode switch
            // show the toggle on or off to match.
            bookmarkButton.setSelected(HighlightSlideFragment.this.bookmarkMode);
            bookmarkButton.setOnClickListener(new ToggleSelectListener(this));
            TextView contentText = (TextView) content.findViewById(R.id.tv_highlight_text);
            // Lets long highlight text scroll inside its TextView.
            contentText.setMovementMethod(new ScrollingMovementMethod());
            Button moveButton = (Button) content.findViewById(R.id.bt_highlight_slide_move);
            Button bookmarkMarkButton = (Button) content.findViewById(R.id.b_highlight_slide_bookmark);
            TextView pageNumber = (TextView) content.findViewById(R.id.tv_highlight_slide_page_number);
            Button allButton = (Button) content.findViewById(R.id.b_highlightdata_all);
            allButton.setTag("all");
            RelativeLayout top = (RelativeLayout) content.findViewById(R.id.rl_highlight_slide_top);
            ImageButton redButton = (ImageButton) content.findViewById(R.id.bt_highright_slide_color_red);
            redButton.setTag("red");
            ImageButton pinkButton = (ImageButton) content.findViewById(R.id.bt_highright_slide_color_pink);
            pinkButton.setTag("pink");
            ImageButton orangeButton = (ImageButton) content.findViewById(R.id.bt_highright_slide_color_orange);
            orangeButton.setTag("orange");
            ImageButton yellowButton = (ImageButton) content.findViewById(R.id.bt_highright_slide_color_yellow);
            yellowButton.setTag("yellow");
            ImageButton greenButton = (ImageButton) content.findViewById(R.id.bt_highright_slide_color_green);
            greenButton.setTag("green");
            ImageButton blueButton = (ImageButton) content.findViewById(R.id.bt_highright_slide_color_blue);
            blueButton.setTag("blue");
            TagClickListener tagListener = new TagClickListener(this);
            // The placeholder page and highlight pages differ in which views are hidden and in how
            // the color buttons are marked.
            HighlightData item = this.highlights.get(position);
            // Placeholder page: a no-result message replaces the text, move button, bookmark mark
            // and page number, while the all and color buttons stay wired so another filter can be
            // picked.
            if ("none".equals(item.highlight)) {
                content.findViewById(R.id.tv_highlight_content_none).setVisibility(View.VISIBLE);
                contentText.setVisibility(View.INVISIBLE);
                moveButton.setVisibility(View.INVISIBLE);
                bookmarkMarkButton.setVisibility(View.INVISIBLE);
                pageNumber.setVisibility(View.INVISIBLE);
                allButton.setOnClickListener(tagListener);

                // Children of the top bar are matched by id against the six color buttons, so only
                // those are cast and wired. On this page a button is marked pressed and selected
                // only when its tag equals selectedTag.
                for (int i = 0; i < top.getChildCount(); ++i) {
                    View child = top.getChildAt(i);
                    int id = child.getId();
                    if (id == redButton.getId() || id == pinkButton.getId() || id == orangeButton.getId() || id == yellowButton.getId() || id == greenButton.getId() || id == blueButton.getId()) {
                        ImageButton colorButton = (ImageButton) child;
                        colorButton.setOnClickListener(tagListener);
                        if (colorButton.getTag().equals(this.selectedTag)) {
                            colorButton.setPressed(true);
                            colorButton.setSelected(true);
                        }
                    }
                }

                container.addView(content);
                return content;
            } else {
                contentText.setText(item.selectionText);
                pageNumber.setText(item.pageNumber + "쪽");
                String pageno = item.pageNumber;
                // The move button passes this page's page number to StringClickListener.
                StringClickListener moveListener = new StringClickListener(this, pageno);
                moveButton.setOnClickListener(moveListener);
                // Both "yes" and "Y" count as bookmarked.
                bookmarkMarkButton.setSelected("yes".equals(item.isbookmark) || "Y".equals(item.isbookmark));
                bookmarkMarkButton.setOnClickListener(new BookmarkClickListener(this, position));
                String color = item.getHighlihgtColor();
                allButton.setOnClickListener(tagListener);
                // With selectedTag "red", the all button stays unselected and the red button is
                // selected in the loop below.
                if (this.selectedTag == null || allButton.getTag().equals(this.selectedTag)) {
                    allButton.setSelected(true);
                }

                for (int i = 0; i < top.getChildCount(); ++i) {
                    View child = top.getChildAt(i);
                    int id = child.getId();
                    if (id == redButton.getId() || id == pinkButton.getId() || id == orangeButton.getId() || id == yellowButton.getId() || id == greenButton.getId() || id == blueButton.getId()) {
                        ImageButton colorButton = (ImageButton) child;
                        colorButton.setOnClickListener(tagListener);
                        // Pressed marks the highlight's own color and selected marks the active
                        // filter; a green highlight under the all filter shows green pressed and
                        // no color button selected.
                        if (colorButton.getTag().equals(color)) {
                            colorButton.setPressed(true);
                        }

                        if (colorButton.getTag().equals(this.selectedTag)) {
                            colorButton.setSelected(true);
                        }
                    }
                }

                container.addView(content);
                return content;
            }
        }

        /**
         * Refills the page list for one filter tag. "all" reloads every non-deleted highlight, and
         * any other tag asks BookFileManager for that color's highlights. An empty result becomes
         * the placeholder page, so after filtering the pager has at least one page.
         */
        public void filterByColor(String tag) {
            // Clears in place, so the list object stays the same one that onCreateView searched
            // for the timestamp.
            this.highlights.clear();
            BookFileManager fileManager = BookFileManager.getInstance();
            if ("all".equals(tag)) {
                ArrayList<HighlightData> list = fileManager.getHighlightData(HighlightSlideFragment.getBookId(HighlightSlideFragment.this), false);
                if (list != null) {
                    Iterator<HighlightData> it = list.iterator();

                    while (it.hasNext()) {
                        HighlightData item = it.next();
                        if (!"delete".equals(item.action)) {
                            this.highlights.add(item);
                        }
                    }
                }
            } else {
                this.highlights.addAll(fileManager.getSelectColorHighlightData(HighlightSlideFragment.getBookId(HighlightSlideFragment.this), tag));
            }

            if (this.highlights.size() == 0) {
                this.addEmptyItem();
            }

            // Because getItemPosition returns POSITION_NONE, this redraws every page, including
            // the one on screen.
            this.notifyDataSetChanged();
            HighlightSlideFragment.this.updateNavigationButtons();
        }

        public boolean hasBookmarks() {
            BookFileManager fileManager = BookFileManager.getInstance();
            ArrayList<HighlightData> list = fileManager.getHighlightData(HighlightSlideFragment.getBookId(HighlightSlideFragment.this), true);
            return list.size() > 0;
        }

        /**
         * Switches to bookmark mode and loads only the entries returned for the true flag. No
         * placeholder is added, so with none the pager has no pages and both arrows are hidden.
         */
        public void showBookmarkHighlights() {
            HighlightSlideFragment.setBookmarkMode(HighlightSlideFragment.this, true);
            this.highlights.clear();
            BookFileManager fileManager = BookFileManager.getInstance();
            this.highlights.addAll(fileManager.getHighlightData(HighlightSlideFragment.getBookId(HighlightSlideFragment.this), true));
            this.notifyDataSetChanged();
            HighlightSlideFragment.this.updateNavigationButtons();
            // With the filter tag cleared, pages built afterwards mark the all button selected.
            this.selectedTag = null;
        }

        /**
         * Leaves bookmark mode and restores the full non-deleted list, adding the placeholder when
         * that list is empty.
         */
        public void showAllHighlights() {
            HighlightSlideFragment.setBookmarkMode(HighlightSlideFragment.this, false);
            this.highlights.clear();
            ArrayList<HighlightData> list = BookFileManager.getInstance().getHighlightData(HighlightSlideFragment.getBookId(HighlightSlideFragment.this), false);
            if (list != null) {
                Iterator<HighlightData> it = list.iterator();

                while (it.hasNext()) {
                    HighlightData item = it.next();
                    if (!"delete".equals(item.action)) {
                        this.highlights.add(item);
                    }
                }
            }

            if (this.highlights.size() == 0) {
                this.addEmptyItem();
            }
            this.notifyDataSetChanged();
            HighlightSlideFragment.this.updateNavigationButtons();

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        // Every page is rebuilt after a data change.
        @Override
        public int getItemPosition(Object object) {
            // The default POSITION_UNCHANGED would keep old page views after highlights is
            // refilled.
            return POSITION_NONE;
        }
    }
}
