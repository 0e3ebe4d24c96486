/*
 * Full-screen dialog that pages through a book's memos, one memo per ViewPager page, with previous
 * and next arrows and a switch between all memos and bookmarked memos only. newInstance puts the
 * book id and a memo timestamp into the arguments, and onCreate reads them back. onCreateView then
 * builds the pager, whose MemoPagerAdapter loads the book's memos from BookFileManager, and opens
 * it on the memo with the matching timestamp. showAllMemos and showBookmarks refill the adapter's
 * list in place and recompute the arrows. Listener objects built for each page receive the adapter
 * and reach the dialog's fields through the static accessors.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

/**
 * 북마크 보기/메모 슬라이드
 */
public class MemoSlideDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String BOOK_ID_KEY = "bookId";

    /**
     * Application context, taken in onCreate and used by the adapter to inflate each page.
     */
    public Context appContext;
    public String bookId;
    /**
     * Timestamp of the memo to open first; null or empty leaves the pager on the first memo.
     */
    public String timestamp;
    public ViewPager viewPager;
    public ImageButton leftButton;
    public ImageButton rightButton;
    public MemoPagerAdapter adapter;
    /**
     * Also decides the selected state of the bookmark-view button on each newly built page.
     */
    public boolean bookmarkMode = false; // 북마크 보기 여부
    public OnPageMoveListener pageMoveListener;

    /**
     * 생성자
     */
    public MemoSlideDialog() {
        super();
    }

    /**
     * 페이지 이동 시 콜백 인터페이스
     */
    public interface OnPageMoveListener {
        /**
         * 페이지 이동 시 콜백
         */
        public void onPageMove(String pageNum);
    }

    /**
     * 인스턴스 생성
     */
    public static MemoSlideDialog newInstance(String bookId, String timestamp) {
        // The values go through the argument Bundle, which the fragment keeps when it is
        // recreated, instead of being set as fields.
        MemoSlideDialog dialog = new MemoSlideDialog();
        Bundle args = new Bundle();
        args.putString(BOOK_ID_KEY, bookId);
        args.putString(TIMESTAMP_KEY, timestamp);

        dialog.setArguments(args);
        return dialog;
    }

    public static void refreshButtons(MemoSlideDialog dialog) {
        dialog.updateArrowVisibility();
    }

    public static boolean setBookmarkMode(MemoSlideDialog dialog, boolean bookmarkMode) {
        dialog.bookmarkMode = bookmarkMode;
        return bookmarkMode;
    }

    public static String getBookId(MemoSlideDialog dialog) {
        return dialog.bookId;
    }

    public static boolean isBookmarkMode(MemoSlideDialog dialog) {
        return dialog.bookmarkMode;
    }

    public static Context getAppContext(MemoSlideDialog dialog) {
        return dialog.appContext;
    }

    public static MemoPagerAdapter getAdapter(MemoSlideDialog dialog) {
        return dialog.adapter;
    }

    public static OnPageMoveListener getPageMoveListener(MemoSlideDialog dialog) {
        return dialog.pageMoveListener;
    }

    /**
     * 페이지 이동 콜백리스너
     */
    public void setOnPageMoveListener(OnPageMoveListener listener) {
        pageMoveListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the page-change listener added in onCreateView, so page changes no longer reach
        // it once the dialog is dismissed.
        viewPager.clearOnPageChangeListeners();
        super.onDismiss(dialog);
    }

    /**
     * 이전/다음 버튼 클릭 이벤트
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ib_memo_slide_left:
                // ViewPager clamps the index to the valid range, so these calls never move past
                // the first or last memo, where the matching arrow is also hidden.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.ib_memo_slide_right:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.full_DialogFragment);

        appContext = getContext().getApplicationContext();

        // Without arguments, bookId and timestamp stay null, and the adapter then asks
        // BookFileManager for a null book id.
        if (getArguments() != null) {
            this.bookId = getArguments().getString(BOOK_ID_KEY);
            this.timestamp = getArguments().getString(TIMESTAMP_KEY);
        }
    }

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
                             @android.support.annotation.Nullable Bundle savedInstanceState) {

        // A window feature must be requested before the dialog's content is set, which is why this
        // comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches no longer close the dialog; only a page's close button
        // does.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dtp_dialog_fragment_memo_slide, container);
        this.leftButton = (ImageButton) view.findViewById(R.id.ib_memo_slide_left);
        this.leftButton.setOnClickListener(this);
        this.rightButton = (ImageButton) view.findViewById(R.id.ib_memo_slide_right);
        this.rightButton.setOnClickListener(this);
        this.viewPager = (ViewPager) view.findViewById(R.id.vp_memo_slide);

        this.viewPager.addOnPageChangeListener(new PageChangeListener3(this));

        // The adapter constructor reads bookId right away, so onCreate must already have filled it
        // in.
        this.adapter = new MemoPagerAdapter();
        this.viewPager.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
        // Runs only after the buttons and the adapter are assigned, because it dereferences all
        // three.
        updateArrowVisibility();

        if (this.timestamp != null && this.timestamp.length() > 0) {
            ArrayList<UserDataAnnotation.MemoData> memos = this.adapter.memos;
            int selected = 0;
            // Scans every memo and keeps the last match. With timestamps a, b, b and a requested
            // timestamp of b, the pager opens at index 2; with no match it stays at 0.
            for (int i = 0; i < memos.size(); i++) {
                UserDataAnnotation.MemoData memo = memos.get(i);
                if (this.timestamp.equals(memo.timestamp)) {
                    selected = i;
                }
            }
            this.viewPager.setCurrentItem(selected, true);
        }

        return view;
    }

    /**
     * With 3 memos, page 0 hides the left arrow, page 2 hides the right arrow and page 1 shows
     * both. With 1 memo or none, both arrows are hidden.
     */
    private void updateArrowVisibility() {
        int current = this.viewPager.getCurrentItem();
        // set visible first
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        if (current == 0) {
            this.leftButton.setVisibility(View.INVISIBLE);
        }
        if (this.adapter.getCount() == 0 || current == this.adapter.getCount() - 1) {
            this.rightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Owns its own memo list and builds one page view per memo; the list is refilled in place when
     * the mode changes.
     */
    class MemoPagerAdapter extends android.support.v4.view.PagerAdapter {
        final MemoSlideDialog owner = MemoSlideDialog.this;
        /**
         * 메모 데이터
         */
        public ArrayList<UserDataAnnotation.MemoData> memos;

        /**
         * 생성자
         */
        public MemoPagerAdapter() {
            super();
            if (this.memos == null) {
                this.memos = new ArrayList<UserDataAnnotation.MemoData>();
            }
            BookFileManager bookFileManager = BookFileManager.getInstance();
            // The items are copied into the adapter's own list, so clearing it in showAllMemos or
            // showBookmarks leaves the list returned here untouched.
            ArrayList<UserDataAnnotation.MemoData> datas = bookFileManager.getMemoData(bookId);
            if (datas != null) {
                for (UserDataAnnotation.MemoData data : datas) {
                    this.memos.add(data);
                }
            }
        }

        /**
         * 페이지 수
         */
        @Override
        public int getCount() {
            return this.memos != null ? this.memos.size() : 0;
        }

        /**
         * 페이지 갱신
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged,
            // so a refilled list shows at once; otherwise the existing pages would keep their old
            // memos.
            return POSITION_NONE;
        }

        /**
         * 객채화
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(appContext);
            // Inflated without a parent and added to the container only at the end, once every
            // field is filled.
            View pageView = inflater.inflate(R.layout.dtp_view_memo_slide_content, null);

            Button bookmarkButton = (Button) pageView.findViewById(R.id.b_viewing_bookmark);
            // Enabled only when the book has at least one bookmark, checked afresh each time a
            // page is built.
            bookmarkButton.setEnabled(MemoSlideDialog.this.adapter.hasBookmarks());
            bookmarkButton.setSelected(MemoSlideDialog.this.bookmarkMode);
            bookmarkButton.setOnClickListener(new ToggleSelectListener2(this));

            View closeButton = pageView.findViewById(R.id.b_memo_close);
            closeButton.setOnClickListener(new CloseClickListener(this));

            TextView title = (TextView) pageView.findViewById(R.id.tv_memo_title);
            TextView content = (TextView) pageView.findViewById(R.id.tv_memo_content);
            content.setMovementMethod(new ScrollingMovementMethod()); // 스크롤 되도록

            Button jump = (Button) pageView.findViewById(R.id.b_page_move);
            Button btnBookmark = (Button) pageView.findViewById(R.id.b_memo_bookmark);
            TextView pagenum = (TextView) pageView.findViewById(R.id.tv_memo_slide_page_number);
            UserDataAnnotation.MemoData data = memos.get(position);

            // Title and contents are stored URL-encoded. They are decoded for display only, as
            // getAnnotation decodes them for the page, and the stored memo stays encoded. A memo
            // saved as sent to a class is kept as typed; one that is no encoding shows as stored.
            String memoTitle = data.memoTitle;
            String memoContents = data.memoContents;
            try {
                // URLDecoder also turns plus signs into spaces, so a stored a+b shows as a b. If
                // only the contents fail to decode, the title still shows decoded and the contents
                // show as stored.
                if(memoTitle!=null) memoTitle = URLDecoder.decode(memoTitle, "UTF-8");
                if(memoContents!=null) memoContents = URLDecoder.decode(memoContents, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            title.setText(memoTitle);
            content.setText(memoContents);
            // Shows the page number followed by 쪽, e.g. 12쪽.
            pagenum.setText(data.pageNumber + "쪽");

            final String pageNum = data.pageNumber;

            jump.setOnClickListener(new CallbackClickListener(this, pageNum));
            // Only the exact strings yes and Y count as bookmarked; Yes, N or null leave the
            // button unselected.
            btnBookmark.setSelected("yes".equals(data.isbookmark) || "Y".equals(data.isbookmark));

            // The position tells the listener which memo in the current list this page shows.
            btnBookmark.setOnClickListener(new BookmarkClickListener2(this, position));

            container.addView(pageView);
            return pageView;
        }

        /**
         * 삭제
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 뷰 확인
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the match is by
            // identity.
            return view == object;
        }

        /**
         * 북마크 데이터 유무
         * @return 데이터 있으면 true
         */
        public boolean hasBookmarks() {
            // Reads the bookmark list from BookFileManager on every call; nothing is cached here.
            ArrayList<UserDataAnnotation.MemoData> bookmarks = BookFileManager.getInstance()
                    .getReadOnlyBookBarkMemoData(MemoSlideDialog.this.bookId);

            // 북마크 데이터 있을때만 setEnable(true)
            return bookmarks.size() > 0;
        }

        /**
         * 메모 보기 이벤트
         */
        public void showAllMemos() {
            // The mode is set before notifyDataSetChanged, so the rebuilt pages already show the
            // bookmark-view button in the right state.
            MemoSlideDialog.this.bookmarkMode = false;
            this.memos.clear();
            BookFileManager bookFileManager = BookFileManager.getInstance();
            ArrayList<UserDataAnnotation.MemoData> result = bookFileManager
                    .getMemoData(MemoSlideDialog.this.bookId);
            this.memos.addAll(result);
            notifyDataSetChanged();
            // The arrows are recomputed because the page count has just changed.
            refreshButtons(MemoSlideDialog.this);
        }

        /**
         * 북마크 보기 이벤트
         */
        public void showBookmarks() {
            // Same steps as showAllMemos, but the list is filled from the read-only bookmark list
            // instead.
            MemoSlideDialog.this.bookmarkMode = true;
            this.memos.clear();
            BookFileManager bookFileManager = BookFileManager.getInstance();
            ArrayList<UserDataAnnotation.MemoData> result = bookFileManager
                    .getReadOnlyBookBarkMemoData(MemoSlideDialog.this.bookId);
            this.memos.addAll(result);
            notifyDataSetChanged();
            refreshButtons(MemoSlideDialog.this);
        }
    }
}
