/*
 * Shows the download screen for one server book: title, info, total size, a grid of sections with
 * a select-all box, and a download button. onViewCreated loads the server book by the uuid in the
 * arguments and the current user's local copy, fills the views, then builds the section adapter in
 * refreshSections. The download button takes the chosen books from the section adapter and hands
 * them to a BookListTask on the thread pool; the main book may be put first. The task's results go
 * to loadCallback. Companion listeners reach this fragment's views and selected position through
 * the static accessors.
 */
package app.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.annotation.view.ActionBarView2;
import app.annotation.view.ServerSectionAdapter;
import app.async.BookListTask;
import app.ebook.BaseEBookFragment;
import app.util.FileUtil;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.IServerBook;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;
import kr.or.welrafen.smartedu.vc.ui.widget.DTextInfoView;
import kr.or.welrafen.smartedu.vc.ui.widget.ExpandableHeightGridView;
import kr.or.welrafen.smartedu.vc.ui.widget.TitleCountTextView;

/**
 * 도서 다운로드 화면을 표현한다.
 */
public class DownloadDetailFragment extends BaseEBookFragment implements View.OnClickListener {

    /* DB에 저장되어 있는 도서 정보 */
    public BooksItem book;
    /* 서버로부터 획득한 도서 정보 */
    public ServerBookItem serverBook;
    /* 화면 레이아웃과 연결된 View 객체들 */
    public TitleCountTextView titleCountView;
    public DTextInfoView infoView;
    public ExpandableHeightGridView sectionListView;
    public TextView selectedSizeText;
    public TextView totalSizeText;
    public CheckBox selectAllBox;
    public Button downloadButton;

    /* 선택된 섹션 */
    public int selectedPosition = 0;

    /* 도서 목록 요청 task */
    public BookListTask loadTask = null;
    /* 도서 목록 요청 결과 처리 callback */
    public BookListTask.BookListCallback loadCallback = new DownloadResultListener(this);

    /**
     * Both listener fields are built at field initialization with this fragment, before any view
     * exists.
     */
    public AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);

    /**
     * DownloadDetailFragment 객체를 생성한다.
     */
    public DownloadDetailFragment() {
    }

    /**
     * These static accessors let the companion listener classes read and change this fragment's
     * views, selected position and sections.
     */
    public static int getSelectedPosition(DownloadDetailFragment fragment) {
        return fragment.selectedPosition;
    }

    /**
     * Returns the position it stored, so a caller can assign and use it in one expression.
     */
    public static int setSelectedPosition(DownloadDetailFragment fragment, int position) {
        fragment.selectedPosition = position;
        return position;
    }

    public static ExpandableHeightGridView getSectionListView(DownloadDetailFragment fragment) {
        return fragment.sectionListView;
    }

    public static TextView getSelectedSizeText(DownloadDetailFragment fragment) {
        return fragment.selectedSizeText;
    }

    /**
     * Null until onViewCreated has found the button.
     */
    public static Button getDownloadButton(DownloadDetailFragment fragment) {
        return fragment.downloadButton;
    }

    /**
     * Rebuilds the section adapter and reapplies the positions given in the arguments.
     */
    public static void invokeRefreshSections(DownloadDetailFragment fragment) {
        fragment.refreshSections();
    }

    public static CheckBox getSelectAllBox(DownloadDetailFragment fragment) {
        return fragment.selectAllBox;
    }

    /**
     * Does nothing when the application manager reports initialized; otherwise the list goes on to
     * loadDownloadTask.
     */
    private void startDownload(List<IServerBook> downloadList) {
        if (getApplicationManager().isInitialized()) {
            return;
        }

        loadDownloadTask(downloadList);
    }

    private void loadDownloadTask(List<IServerBook> downloadList) {
        // A null list means only this fragment's server book is downloaded.
        if (downloadList == null) {
            downloadList = new ArrayList<IServerBook>();
            downloadList.add(serverBook);
        } else {
            boolean isNewerVersion = false;
            boolean exists = getDatabaseAdapter().hasBook(serverBook.getBookUuid());
            // Dates are compared only when this user has a local book. If the database has the
            // uuid but book is null, isNewerVersion stays false and the main book is not added.
            if (exists && book != null) {
                Date serverUpdated = EpubUtils.parseEpubDate(serverBook.getUpdated());
                // Both sides are EPUB date strings. A server date one day after the local modified
                // date gives a larger getTime, so the book counts as newer.
                Date bookUpdated = EpubUtils.parseEpubDate(book.getModified());
                // 날짜를 해석할 수 없으면 새 버전으로 간주한다.
                if (serverUpdated == null || bookUpdated == null ||
                        serverUpdated.getTime() > bookUpdated.getTime()) {
                    isNewerVersion = true;
                }
            }

            // The main book goes first, and only once, when it is missing locally or newer on the
            // server.
            if ((!exists || isNewerVersion) && !downloadList.contains(serverBook)) {
                downloadList.add(0, serverBook);
            }
        }
        // An empty list starts no task, and loadTask keeps its previous value.
        if (!downloadList.isEmpty()) {
            loadTask = new BookListTask(getActivity(), downloadList, serverBook, book,
                    getFileManager().getDownloadDir().getAbsolutePath(), loadCallback);
            // Runs on the shared thread pool, so it runs alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void refreshSections() {
        Bundle args = getArguments();
        // The fragment must carry arguments. The position array may be absent, and then no section
        // is preselected.
        int[] selected = args.getIntArray("SmartEduViewer:Key:Position");

        ViewerDatabaseAdapter dbAdapter = ViewerDatabaseAdapter.obtain(getActivity());
        List<ServerSectionItem> sections = dbAdapter.getServerSections(serverBook.getBookUuid());
        // book is read again here, so it shows the database after a download. It is null when the
        // current user has no copy; the adapter then gets no user sections and a null uuid.
        book = dbAdapter.getBook(getApplicationManager().getRawUserId(), serverBook.getBookUuid());
        String bookUuid = null;
        List<UsersSectionItem> userSections = null;
        if (book != null) {
            bookUuid = book.getBookUuid();
            userSections = dbAdapter.getUsersSections(book.getBookId(), getApplicationManager().getRawUserId());
        }
        sectionListView.setAdapter(new ServerSectionAdapter(getActivity(), sections, userSections, bookUuid));

        if (selected != null) {
            ServerSectionAdapter adapter = (ServerSectionAdapter) sectionListView.getAdapter();
            // The adapter's answer to the requested positions becomes the fragment's selected
            // position.
            selectedPosition = adapter.selectPositions(selected);
        }

        ViewGroup.LayoutParams layoutParams = sectionListView.getLayoutParams();
        int selectSize = sections.size();
        int listRowHeight = getResources().getDimensionPixelSize(R.dimen.sectionitemview_list_height);
        // The height fits every row without scrolling. For example, 4 sections at 50 px each give
        // 200 px.
        layoutParams.height = listRowHeight * selectSize;
    }

    private void setupActionBar() {
        View actionBarView = getActivity().getActionBar().getCustomView();
        // Only a custom action bar view of type ActionBarView2 is set up; any other view is left
        // as it is.
        if (actionBarView instanceof ActionBarView2) {
            ActionBarView2 ebookActionBarView = (ActionBarView2) actionBarView;

            ebookActionBarView.setTitle(R.string.action_title_download);

            ebookActionBarView.setIcon(android.R.id.home, R.drawable.bt_back_white);
            ebookActionBarView.setIcon(android.R.id.icon1, R.drawable.ic_study);
            // Action bar clicks reach this fragment's onClick, which tells home and icon1 apart by
            // view id.
            ebookActionBarView.setOnClickListener(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see app.ebook.BaseEBookFragment#createContentView(android.view.LayoutInflater, android.view.ViewGroup)
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_dtext_dl_detail, container, false);
        // View 객체들 획득
        titleCountView = (TitleCountTextView) rootView.findViewById(R.id.titlecountview);
        infoView = (DTextInfoView) rootView.findViewById(R.id.dtextinfoview);
        sectionListView = (ExpandableHeightGridView) rootView.findViewById(R.id.listview_section);
        selectedSizeText = (TextView) rootView.findViewById(R.id.textview_select_filesize);
        totalSizeText = (TextView) rootView.findViewById(R.id.textview_total_filesize);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.checkbox_select_all);
        infoView.setButtonText(R.string.view_down_all);
        int width = getResources().getDimensionPixelSize(R.dimen.sectionitemview_list_checkbox_width);
        // Index 0 is the left drawable. setCompoundDrawables uses the bounds already set on a
        // drawable, so they are first set to a width-by-width square.
        Drawable draw = selectAllBox.getCompoundDrawables()[0];
        draw.setBounds(0, 0, width, width);
        selectAllBox.setCompoundDrawables(draw, null, null, null);

        // The action bar is set up with the content view, before onViewCreated runs.
        setupActionBar();

        return rootView;
    }

    /**
     * Home returns early when getFragmentManager().getBackStackEntryCount() is positive and otherwise finishes the
     * activity. icon1 sets RESULT_OK with type 0 and finishes. The download button never finishes
     * the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.home:
                // When fragments are on the back stack, home pops one and keeps the activity open.
                if(getFragmentManager().getBackStackEntryCount() > 0){
                    getFragmentManager().popBackStack();
                    return;
                }
                break;
            case android.R.id.icon1: {
                Intent intent = new Intent().putExtra("type", 0);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            break;
            case R.id.button_download:
            {
                ServerSectionAdapter adapter = (ServerSectionAdapter) sectionListView.getAdapter();
                List<IServerBook> downloadList =adapter.getBooks(true);

                // A null or empty selection does nothing. A non-empty list reaches startDownload,
                // so this path never takes loadDownloadTask's null branch.
                if (downloadList != null && !downloadList.isEmpty()) {
                    startDownload(downloadList);
                }
            }
            return;
            default:
                return;
        }
        getActivity().finish();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The uuid in the arguments picks the server book. serverBook must be loaded before
        // refreshSections, which reads it and reloads book.
        String bookUuid = args.getString("SmartEduViewer:Key:Uuid");

        ViewerDatabaseAdapter dbAdapter = ViewerDatabaseAdapter.obtain(getActivity());
        serverBook = dbAdapter.getServerBook(bookUuid);
        // 해당 도서 사용자별 목록 item 획득

        book = dbAdapter.getBook(getApplicationManager().getRawUserId(), serverBook.getBookUuid());

        sectionListView.setOnItemClickListener(itemClickListener);

        titleCountView.setTitle(serverBook.getTitle());

        int fileSize = 0;
        int commonSize = 0;

        // The two parses are separate steps. If fileSize parses but commonSize does not,
        // commonSize stays 0: "1000" and a bad value give a total of 1000 - 0.
        try {
            fileSize = Integer.parseInt(serverBook.getFileSize());
            commonSize = Integer.parseInt(serverBook.getCommonFilesSize());
        } catch (NumberFormatException e) {
            Log.e("TAG", "onViewCreated : NumberFormatException on DTextDownloadFragment");
        } catch (Exception e) {
            Log.e("TAG", "onViewCreated : Exception on DTextDownloadFragment");
        }
        // The total leaves out the common files. For example, 5000 and 1200 give 3800.
        totalSizeText.setText(FileUtil.formatFileSize(fileSize - commonSize));

        selectedSizeText.setText(FileUtil.formatFileSize(selectedPosition));

        infoView.setBook(serverBook);

        refreshSections();

        // Listeners are attached only after refreshSections has set the section adapter.
        infoView.setOnButtonClickListener(new SelectionClickListener(this));

        selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener2 (this));

        // The button is found on the view passed in, after createContentView. The download case in
        // onClick runs only because of this registration.
        downloadButton = (Button) view.findViewById(R.id.button_download);
        downloadButton.setOnClickListener(this);
    }
}
