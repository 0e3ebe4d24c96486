/*
 * Hosts a book reader screen. It opens an e-book through ContentsView into an EBookEngine, builds
 * the top and bottom toolbars and a circular floating menu, and opens popups for notes, memos,
 * search, contents, drawing and links. Lifecycle order matters: onViewCreated loads the book row,
 * onActivityCreated opens the engine (none is opened for PDF books), and onStop and onDestroy save
 * drawings and text input and release the engine. Annotation rows are written through the static
 * fields of AnnotationTable, so each write clears that shared state first. The package's listener
 * classes reach private members through the static accessors at the end.
 */
package app.setting;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rensalor.android.ebook.ContentsView;
import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.EBookEngineClient;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageInfo;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubTagItem;
import com.rensalor.android.ebook.epub.FixedLayoutEngine;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.util.EpubUtils;
import com.rensalor.android.util.lazy.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.annotation.view.AnnotationMenu;
import app.annotation.view.DrawingSurface;
import app.annotation.view.DrawingView;
import app.annotation.view.EBookSearchView;
import app.annotation.view.EbookDrawingController;
import app.annotation.view.EdunetSearchView;
import app.annotation.view.EdunetView;
import app.annotation.view.HighlightMenuView;
import app.annotation.view.HyperlinkInputView;
import app.annotation.view.MemoPopupView;
import app.annotation.view.MemoSlideLayout;
import app.annotation.view.MyFileView2;
import app.annotation.view.NaverDicSearchView;
import app.annotation.view.NoteView;
import app.annotation.view.OverflowMenuView;
import app.annotation.view.PageGoView;
import app.annotation.view.RecommendAppView;
import app.annotation.view.RecordPanel;
import app.annotation.view.SearchMenu;
import app.annotation.view.ThumbnailAdapter;
import app.annotation.view.ThumbnailPopupView;
import app.annotation.view.TocView;
import app.async.ClassListTask;
import app.ebook.BaseEBookFragment;
import app.ebook.BookResourceIdentifier;
import app.ebook.FloatingMenuConfig;
import app.ebook.ResourceIdentifierFactory;
import app.ebook.SelectorFactory;
import app.main.ViewerActivity;
import app.note.webview.NoteEditorView;
import app.util.CommonUtil;
import app.util.FileUtil;
import app.util.AppLog;
import app.viewer.dialog.AlertDialog2;
import app.viewer.dialog.FileManagerFragment;
import app.viewer.dialog.FloatingShortcutDialog;
import app.viewer.dialog.HyperlinkDialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.NetworkUtil;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;
import kr.or.welrafen.smartedu.vc.ui.item.SectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.TagItem;
import kr.or.welrafen.smartedu.vc.ui.item.ThumbnailItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserFloatingMenuItem;
import kr.or.welrafen.smartedu.vc.ui.widget.CircleMenuLayout;
import kr.or.welrafen.smartedu.vc.ui.widget.DrawingToolView;
import kr.or.welrafen.smartedu.vc.ui.widget.DrawingToolView.CloseListener;
import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

/**
 * Serves as the click listener for the toolbar buttons and as the checked-change listener for the
 * side and bookmark checkboxes, so onClick and onCheckedChanged both dispatch on view ids. Most
 * state sits in public fields that the listener classes read and write, either directly or through
 * the static accessors.
 */
public class ViewerFragment extends BaseEBookFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final boolean DEBUG_MODE = false;

    /**
     * String form of the digital-textbook type, returned by getDigitalTextbookType for callers
     * that compare it with a book's type string.
     */
    public static final String digitalTextbookType = EBook.EBookType.DIGITAL_TEXTBOOK.toString();

    /**
     * Book row loaded by id in onViewCreated. Nearly every method dereferences it, so none of them
     * may run before that point.
     */
    public BooksItem book;

    /**
     * Opened in onActivityCreated for non-PDF books only; for PDF books it is not assigned here.
     * That is why onPause, onResume, onStop and onDestroy test it with instanceof before using it.
     */
    public EBookEngine engine;

    /**
     * Created when the fragment is constructed and passed to ContentsView.open, so the engine
     * reports back through it.
     */
    public EBookEngineClient engineClient = new ViewerEngineClient(this);

    public ContentsView contentsView;

    /**
     * Frame handed to the engine for full-screen video; isVideoVisible reads its visibility.
     */
    public FrameLayout videoContainer;

    /**
     * Its selected state decides in onClick whether media overlay playback is stopped or started.
     */
    public View mediaOverlayToggle;

    /**
     * Set by listeners through setResourceIdentifier and copied into each new drawing annotation
     * by applyResourceIdentifier.
     */
    public EBookResourceIdentifier resourceIdentifier;

    public TextView currentPageText, maxPageText, seekBarPopup;

    public CheckBox bookmarkCheckBox;

    /**
     * Created at construction and attached to the seek bar in onCreateBottomToolbar.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new PlaybackSeekListener(this);

    public SeekBar seekBar;

    public ImageView thumbnailView;

    /**
     * Supplied by listeners through setThumbnailAdapter. updateSeekBarPopup does nothing while it
     * is null or has no items.
     */
    public ThumbnailAdapter thumbnailAdapter;

    public CircleMenuLayout circleMenuLayout;

    /**
     * Click handler for the floating menu, attached when showFloatingMenu fills the menu.
     */
    public CircleMenuLayout.OnMenuItemClickListener circleMenuListener = new CircleMenuClickListener(this);

    /**
     * isPdf is set in onActivityCreated and decides which toolbar items and overflow entries
     * exist. multimediaLoaded flags a running tag scan. pageNavigating is cleared before each
     * programmatic goToPage.
     */
    public boolean isPdf, multimediaLoaded, pageNavigating;

    /**
     * Page index set by listeners. It keys the per-page drawing file and is passed to the file
     * views as the current page.
     */
    public int currentPageIndex;

    /**
     * A single activity record reused by every recordUserActivity call. Each call overwrites its
     * action code, info and section before the insert.
     */
    public UserActivityItem userActivity;

    public Application application;

    public ImageLoader imageLoader;

    /**
     * Both stay -1 until onViewCreated reads the dimension. loadThumbnail passes them to the image
     * loader as the target size.
     */
    public int thumbnailWidth = -1;

    public int thumbnailHeight = -1;


    //그리기
    public boolean editable = false;

    /**
     * Fixed pool of eight threads. onDestroy shuts it down; after that, new submissions are
     * rejected while tasks already queued still run.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(8);
    /**
     * Overlay that shows page drawings in editable mode. onCreateContentView detaches it from the
     * layout when editable is false, but the field keeps the reference.
     */
    public ImageView writeImageView;

    /**
     * Counts TagInsertRunnable jobs that are still writing tags. The jobs change it while holding
     * the fragment's monitor. volatile lets isLoadingTags and refreshTagItems see the latest value
     * from any thread.
     */
    public volatile Integer pendingTagCount = 0;

    public boolean hasPendingSync = false;

    /**
     * Assigned only by createNoteView, and only when noteEditorEnabled is set. onActivityResult
     * drops the image results for codes 5 and 20 while it is null.
     */
    public NoteEditorView noteView;

    /**
     * Chosen from the book's section list in onViewCreated and in updateCurrentSection, and handed
     * to the link popup by showEdunetLink.
     */
    public String sectionUuid;

    /**
     * Seek bar thumb. Its bounds give the thumb position that updateSeekBarPopup uses to place the
     * page popup.
     */
    public Drawable pagingPointDrawable;


    /**
     * Cached result of getStartPageNumber.
     */
    public int startPageIndex = 0;


    /**
     * The memo query is used only to choose between two outcomes. With at least one memo, the memo
     * slide opens at position 0. A null or empty list shows the no-memo alert instead.
     */
    public void showMemoList() {
        ViewerDatabaseAdapter databaseAdapter = ViewerDatabaseAdapter.obtain(getActivity());
        String userId = AppManager.getInstance(getActivity()).getRawUserId();
        String bookUuid = book.getBookUuid();
        List<AnnotationItem> annotationItems = databaseAdapter.getAnnotations(userId, bookUuid, EBookAnnotation.Type.MEMO.toString(), true);

        if (annotationItems != null && annotationItems.size() > 0) {
            showMemoSlide(0, null);
        } else {
            AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
            alertDialog.setMessage(getString(R.string.view_dialog_message_no_memo));
            AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
            AlertDialog2.setPositiveListener(alertDialog, null);
            alertDialog.show();
        }
    }


    public int getIntroPageCount() {
        return engine.getIntroPageCount();
    }

    public NavInfo getNavInfo() {
        return engine.getNavInfo();
    }

    /**
     * Decrements the engine's start page number unless it is 0 or less, then caches the result.
     * For example, 5 gives 4, while 0 stays 0 rather than becoming -1.
     */
    public int getStartPageNumber() {
        startPageIndex = engine.getStartPageNumber();
        if (startPageIndex > 0) {
            startPageIndex--;
        }
        return startPageIndex;
    }

    /**
     * Skips the call when no engine has been opened, as is the case for PDF books.
     */
    public void hideVideo() {
        if (engine != null) {
            engine.hideFullScreenVideo();
        }
    }

    /**
     * Ignores null or empty text. Otherwise it logs a search activity and opens the search page
     * through an ACTION_VIEW intent.
     */
    public void searchEdunet(String searchText) {

        if (searchText == null || searchText.isEmpty()) return;

        recordUserActivity(UserActivityItem.actionCodeSearchEdunet, searchText);

        // ServerUrls.get resolves the path template first, and String.format then fills the %s
        // slot with the keyword escaped by Uri.encode. A keyword "a b" is inserted as "a%20b".
        String url = String.format(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.SCHOOL_PORTAL + "/dsearch/search.jsp?kwd=%s&mainCallFlag=y&dg_flag=y"), Uri.encode(searchText));
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    /**
     * True while a scan flagged by startMultimediaSearch is running, or while any tag insert job
     * has not finished.
     */
    public boolean isLoadingTags() {
        return multimediaLoaded || pendingTagCount > 0;
    }

    public boolean isVideoVisible() {
        return (videoContainer != null && videoContainer.getVisibility() == View.VISIBLE);
    }

    /**
     * Posts PopupDismissRunnable to the UI thread only when no scan is flagged and no insert job
     * is pending. Each TagInsertRunnable calls this after its own decrement, so a job that finds
     * the count at zero with the flag cleared triggers it.
     */
    public void refreshTagItems() {

        if (!multimediaLoaded && pendingTagCount <= 0) {

            getActivity().runOnUiThread(new PopupDismissRunnable(this));
        }
    }

    /**
     * In editable mode the drawings live in per-page image files, so the overlay for the current
     * page is reloaded as well as the engine's annotations.
     */
    public void reloadAnnotations() {
        engine.reloadAnnotations();

        if (editable) refreshDrawingThumbnail();
    }

    /**
     * The flag is set before anything else so that isLoadingTags reports work at once. The book's
     * stored tags are deleted so the engine's scan starts from an empty set.
     */
    public void startMultimediaSearch() {
        multimediaLoaded = true;
        getDatabaseAdapter().deleteTagBooks(book.getBookUuid());
        engine.findMultiMediaTag();

        // If the contents popup is open, its progress bar is shown while the scan runs.
        View toc = findView(getString(R.string.tag_popup_toc));
        if (toc != null) {
            ProgressBar bar = (ProgressBar) toc.findViewById(android.R.id.progress);
            if (bar != null) bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles by popup tag. The first call builds the popup over the thumbnail adapter with the
     * seek bar's current position selected; a second call dismisses it. The drawing tool is closed
     * in both cases.
     */
    public void showThumbnailPopup() {
        View view = findView(getString(R.string.tag_popup_thumbnail));
        if (view == null) {
            ThumbnailPopupView popupView = new ThumbnailPopupView(getActivity());
            popupView.setAdapter(thumbnailAdapter);
            popupView.setOnItemClickListener(new PageSeekListener(this));
            popupView.setSelection(seekBar.getProgress());
            addPopup(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP, Gravity.LEFT, getString(R.string.tag_popup_thumbnail));
        } else {
            dismissPopup(view);
        }

        dismissDrawingTool();
    }


    /**
     * Types are compared ignoring case. Digital textbooks and PDF books fall through with nothing
     * done, every other type gets the no-link alert, and a null type does nothing.
     */
    public void checkEdunetLink() {
        String type = book.getType();
        if (type != null) {

            if (type.equalsIgnoreCase(EBook.EBookType.DIGITAL_TEXTBOOK.toString())) {
            } else if (type.equalsIgnoreCase(EBook.EBookType.PDF.toString())) {

            } else {

                final AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
                alertDialog.setMessage(getString(R.string.alert_message_no_edunet_link));

                alertDialog.setCancelable(true);

                NoOpDialogListener listener = new NoOpDialogListener(this);

                AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

                AlertDialog2.setPositiveListener(alertDialog, listener);

                alertDialog.show();
            }
        }
    }


    /**
     * Runs after onViewCreated, so book is loaded, and after onCreateContentView, so ContentsView,
     * the bookmark checkbox and the circle menu exist. The progress dialog shown here is not
     * closed in this method.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLog.logError("onActivityCreated]");

        application = getActivity().getApplication();
        ViewerProgressDialog.showProgress(getActivity(), -1, getString(R.string.view_progress_message_default));

        // User and book are set once on the activity record; later recordUserActivity calls change
        // only the action, info and section.
        userActivity = new UserActivityItem();
        userActivity.setUserId(getApplicationManager().getRawUserId());
        userActivity.setBookUuid(book.getBookUuid());


        Bundle extras = getArguments();
        // -1, the default, means no position was given. Any other value selects a resource inside
        // the book.
        int position = extras.getInt("SmartEduViewer:Key:Position", -1);

        EBookFragmentSelector selector = null;

        // PDF books hide the note, search and side controls, the bookmark checkbox and the
        // floating menu. No engine is opened for them.
        if (EBook.EBookType.PDF.toString().equals(book.getType())) {
            isPdf = true;
            View toolbarView = getTopToolbar();
            toolbarView.findViewById(R.id.button_note).setVisibility(View.GONE);
            toolbarView.findViewById(R.id.button_search).setVisibility(View.GONE);
            toolbarView.findViewById(R.id.checkbox_side).setVisibility(View.GONE);
            bookmarkCheckBox.setVisibility(View.GONE);
            circleMenuLayout.setVisibility(View.GONE);

        } else {
            isPdf = false;
            final EBookResourceIdentifier resourceIdentifier;

            // With a position, the identifier points at that resource and selector stays null.
            // Without one, both the identifier and the selector come from factories built on the
            // book.
            if (position != -1) {
                resourceIdentifier = new BookResourceIdentifier(book, position);
            } else {
                resourceIdentifier = ResourceIdentifierFactory.fromBooksItem(book);
                selector = SelectorFactory.createSelector(book);
            }

            // The container must be found before open, because the engine receives it as the place
            // for full-screen video.
            videoContainer = (FrameLayout) getView().findViewById(R.id.fl_video_container);

            engine = contentsView.open(book.getLocalPath(), engineClient, videoContainer, resourceIdentifier, selector);

            // Spread mode is enabled. The cast that follows requires a FixedLayoutEngine and sets
            // custom selection handles: the left-handle drawable at top-right and the right-handle
            // drawable at top-left.
            engine.setSupplySpread(true);

            ((FixedLayoutEngine) engine).setCustomSelectionHandle(Gravity.TOP | Gravity.RIGHT, R.drawable.handle_left, Gravity.TOP | Gravity.LEFT, R.drawable.handle_right);

            // Stores the engine in AppManager so it can be reached through that singleton. The
            // floating menu is built only on this non-PDF path.
            AppManager.requireInstance().setEBookEngine(engine);
            showFloatingMenu();
        }

        // Recorded for PDF and non-PDF books alike, after the engine has been opened.
        recordUserActivity(UserActivityItem.actionCodeBookOpen, "");

    }

    /**
     * Any result other than RESULT_OK is dropped before the request code is read. Codes 5/20 and
     * 7/21 deliver images to the note views. Code 9 delivers a bitmap to the link list, and code 6
     * delivers a file to the link views. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;

        final AppManager globalData = AppManager.requireInstance();


        switch (requestCode) {
            // Both request codes share one path. noteEditorEnabled selects between the legacy NoteView,
            // which takes a file path, and the NoteEditorView bridge, which takes a Uri.
            case 5:
            case 20:

                if (!globalData.noteEditorEnabled) {
                    NoteView view = (NoteView) findView(getString(R.string.tag_popup_note));
                    if (view != null) {
                        Uri selectedFile = data.getData();
                        String filePath = FileUtil.getFilePathFromUri(getActivity(), selectedFile);
                        view.importImage(filePath);
                    }
                } else {


                    // In editor mode nothing happens until the editor has been created.
                    if (noteView == null) return;
                    Uri selectedFile = data.getData();

                    // A null data Uri means only a bitmap came back in the data extra. That bitmap
                    // is stored through MediaStore to obtain a Uri the editor accepts. If the
                    // bitmap is also null, an alert is shown and the method returns.
                    if (selectedFile == null) {
                        Bitmap bitmap = data.getExtras().getParcelable("data");

                        if (bitmap == null) {
                            final AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
                            alertDialog.setMessage("갤러리 이미지를 가져올수 없습니다.");
                            alertDialog.setCancelable(true);

                            NoopDialogClickListener listener = new NoopDialogClickListener(this);

                            AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

                            AlertDialog2.setPositiveListener(alertDialog, listener);
                            alertDialog.show();


                            return;

                        }


                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                        // insertImage returns the new gallery row's Uri as a string, which is
                        // parsed back into a Uri. The title argument is a fixed label.
                        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
                        selectedFile = Uri.parse(path);
                    }


                    // The request code is passed on unchanged, so the editor's handler can tell
                    // which of the two codes this result answers.
                    NoteEditorView.get().apiHandler.onImagePicked(requestCode, selectedFile);

                }


                break;

            case 7:
            case 21: {
                if (!globalData.noteEditorEnabled) {

                    NoteView view = (NoteView) findView(getString(R.string.tag_popup_note));
                    if (view != null) {
                        // The legacy view takes its path from the static NoteView.lastUri rather
                        // than from the intent, so that Uri must be stored before the request is
                        // launched.
                        String filePath = NoteView.lastUri.getPath();
                        view.importImage(filePath);
                    }
                } else {

                    // Unlike codes 5 and 20, this branch finds the editor by popup tag instead of
                    // using noteView, so it acts only while the note popup is on screen.
                    NoteEditorView noteEditorView = (NoteEditorView) findView(getString(R.string.tag_popup_note));
                    if (noteEditorView != null) {
                        Uri selectedFile = data.getData();

                        if (selectedFile == null) {

                            Bitmap bitmap = data.getExtras().getParcelable("data");

                            if (bitmap == null) {

                                final AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
                                alertDialog.setMessage("갤러리 이미지를 가져올수 없습니다.");
                                alertDialog.setCancelable(true);

                                NoopDialogClickListener2 listener = new NoopDialogClickListener2(this);

                                AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

                                AlertDialog2.setPositiveListener(alertDialog, listener);
                                alertDialog.show();


                                return;

                            }

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
                            selectedFile = Uri.parse(path);

                        }

                        NoteEditorView.get().apiHandler.onImagePicked(requestCode, selectedFile);
                    }

                }

                break;
            }

            case 9: {

                if (resultCode != Activity.RESULT_OK) return;

                if (globalData.hyperlinkListEnabled) {
                    HyperLinkListView listView = (HyperLinkListView) findView(getString(R.string.tag_popup_hyperlink));
                    if (listView != null) {

                        // The list view saves the bitmap from the data extra and returns a Uri.
                        // That Uri is turned back into a file path for addFile.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String path = FileUtil.getFilePathFromUri(getActivity(), listView.saveBitmap(getActivity().getApplicationContext(), bitmap));

                        listView.addFile(path);

                    }
                }


                break;
            }

            case 6: {


                // hyperlinkListEnabled selects the target view. Without it the single input view takes the
                // path; with it the path is added to the link list.
                if (!globalData.hyperlinkListEnabled) {
                    HyperlinkInputView inputView = (HyperlinkInputView) findView(getString(R.string.tag_popup_hyperlink));
                    if (inputView != null) {
                        Uri selectedVideo = data.getData();
                        String filePath = FileUtil.getFilePathFromUri(getActivity(), selectedVideo);
                        inputView.setImagePath(filePath);
                    }
                } else {

                    HyperLinkListView listView = (HyperLinkListView) findView(getString(R.string.tag_popup_hyperlink));
                    if (listView != null) {
                        Uri selectedVideo = data.getData();
                        String filePath = FileUtil.getFilePathFromUri(getActivity(), selectedVideo);
                        listView.addFile(filePath);
                    }


                }


                break;
            }

        }
    }

    /**
     * The side checkbox toggles zoom on every change and ignores isChecked. The bookmark checkbox
     * creates or removes bookmarks depending on its new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.checkbox_side:

                engine.toggleZoomMode();
                break;

            // Checking the box asks the engine for a bookmark and stores it if one is returned.
            // AnnotationTable is cleared and filled from the bookmark. A row with the same user,
            // book and annotation id is then updated if it exists, or inserted if not.
            case R.id.checkbox_bookmark:
                if (isChecked) {
                    EBookAnnotation newBookmark = engine.setBookmark();
                    if (newBookmark != null) {

                        AnnotationTable.clear();
                        AnnotationTable.userId = getApplicationManager().getRawUserId();
                        AnnotationTable.bookUuid = book.getBookUuid();

                        AnnotationTable.setEBookAnnotation(newBookmark);

                        // query reports whether a row with this annotation id exists. action is
                        // set to UPDATE only on that branch.
                        boolean ret = AnnotationTable.query(getActivity(), AnnotationTable.userId, AnnotationTable.bookUuid, AnnotationTable.annoId);
                        if (ret == true) {
                            AnnotationTable.action = "UPDATE";
                            AnnotationTable.update(getActivity());
                        } else {
                            AnnotationTable.insert(getActivity());
                        }

                    }
                } else {

                    // Stored bookmark rows are read before the engine clears its bookmarks, so
                    // deleteBookmarks still receives the full list afterwards.
                    ViewerDatabaseAdapter databaseAdapter = ViewerDatabaseAdapter.obtain(getActivity());
                    String userId = AppManager.getInstance(getActivity()).getRawUserId();
                    String bookUuid = book.getBookUuid();
                    List<AnnotationItem> annotationItems = databaseAdapter.getAnnotations(userId, bookUuid,
                            EBookAnnotation.Type.BOOKMARK.toString(), true);

                    // Each id returned by the engine is marked deleted for this user and book. A
                    // null or empty array skips the loop.
                    String[] ids = engine.clearBookmark();
                    if (ids != null && ids.length > 0) {
                        databaseAdapter = ViewerDatabaseAdapter.obtain(getActivity());
                        for (String id : ids) {
                            databaseAdapter.markAnnotationDeleted(getApplicationManager().getRawUserId(), book.getBookUuid(), id);
                        }
                    }
                    // deleteBookmarks also resyncs this checkbox, and it detaches the listener
                    // before unchecking so this branch does not run a second time.
                    deleteBookmarks(annotationItems);
                }

                break;
        }
    }

    /**
     * Portrait shows the side button and hides the side panel and checkbox; landscape does the
     * reverse. After rotation, a progress update is posted, the submenu is closed and the circle
     * menu is laid out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (getTopToolbar() != null) {

            FrameLayout multimediaPanel = (FrameLayout) getTopToolbar().findViewById(R.id.layout_side);
            Button button = (Button) getTopToolbar().findViewById(R.id.button_side);
            CheckBox checkbox = (CheckBox) getTopToolbar().findViewById(R.id.checkbox_side);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                multimediaPanel.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            } else {
                multimediaPanel.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);

                // Clearing then setting the listener leaves this fragment as the checkbox's
                // listener after the orientation change.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setOnCheckedChangeListener(this);
            }
        }

        if (getBottomToolbar() != null) {
            // ProgressUpdateRunnable runs 500 ms later through the bottom toolbar's message queue
            // instead of immediately.
            getBottomToolbar().postDelayed(new ProgressUpdateRunnable(this), 500);
        }


        // The search and overflow submenus are placed against a toolbar button, so whichever is
        // open is closed on rotation. dismissPopup is reached even when the lookup returns null.
        View searchView = findView(getString(R.string.tag_popup_search_sub));
        dismissPopup(searchView);

        circleMenuLayout.requestLayout();
    }

    /**
     * The field is read once into a local. For PDF books it is null, instanceof is false, and
     * nothing is forwarded to an engine.
     */
    @Override
    public void onPause() {
        final EBookEngine engine = this.engine;

        if (engine instanceof FixedLayoutEngine) {
            ((FixedLayoutEngine) engine).onPause();
        }

        super.onPause();
    }

    /**
     * Mirrors onPause: only a FixedLayoutEngine is resumed, and that happens before the superclass
     * call.
     */
    @Override
    public void onResume() {
        final EBookEngine engine = this.engine;

        if (engine instanceof FixedLayoutEngine) {
            ((FixedLayoutEngine) engine).onResume();
        }

        super.onResume();
    }

    /**
     * Turns off user control of the toolbar. If the recommended-app popup is open its list is
     * refreshed, and the floating menu's add icons are refreshed each time.
     */
    @Override
    public void onStart() {
        super.onStart();

        mContainer.setToolbarUserControl(false);

        AppLog.logError("onStart]");

        View view = findView(getString(R.string.tag_popup_recommend_app));
        if (view != null) {
            ((RecommendAppView) view).refreshAppList();
        }
        circleMenuLayout.refreshAddIcons();
    }

    /**
     * Returns early for PDF books. Drawings and text input are saved only when editable is false,
     * since editable mode stores drawings as image files through DrawingSaveListener. The engine
     * is closed afterwards.
     */
    @Override
    public void onStop() {
        super.onStop();
        // As in onPause, PDF books have no engine to save from or close.
        if (!(engine instanceof FixedLayoutEngine)) {
            return;
        }
        if(editable == false) {
            saveAnnotations();
            saveTextInput();
        }
        engine.onCloseEngine();
    }

    /**
     * Every toolbar button routes to onClick and the side checkbox to onCheckedChanged. Visibility
     * of the side controls follows the current orientation, the same way onConfigurationChanged
     * does.
     */
    @Override
    public View onCreateTopToolbar(LayoutInflater inflater) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_toolbar_top_viewer, null);
        view.findViewById(R.id.button_mylibrary).setOnClickListener(this);
        view.findViewById(R.id.button_toc).setOnClickListener(this);
        view.findViewById(R.id.button_note).setOnClickListener(this);
        view.findViewById(R.id.button_search).setOnClickListener(this);
        view.findViewById(R.id.button_community).setOnClickListener(this);
        view.findViewById(R.id.button_side).setOnClickListener(this);
        view.findViewById(R.id.button_close_top).setOnClickListener(this);
        view.findViewById(R.id.button_overflow).setOnClickListener(this);
        ((CheckBox) view.findViewById(R.id.checkbox_side)).setOnCheckedChangeListener(this);

        // The community button is enabled only when there is a current user and the manager is not
        // initialized. Otherwise its background is darkened with CommonUtil.darkenFilter, but its
        // click listener stays attached.
        if (getApplicationManager().getCurrentUser() != null && !getApplicationManager().isInitialized()) {
            view.findViewById(R.id.button_community).setEnabled(true);
        } else {
            view.findViewById(R.id.button_community).getBackground().setColorFilter(CommonUtil.darkenFilter);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.findViewById(R.id.layout_side).setVisibility(View.GONE);
            view.findViewById(R.id.button_side).setVisibility(View.VISIBLE);
            view.findViewById(R.id.checkbox_side).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_side).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_side).setVisibility(View.GONE);
            view.findViewById(R.id.checkbox_side).setVisibility(View.VISIBLE);
            // In landscape, zoom mode is toggled once, but only if an engine already exists when
            // the toolbar is built.
            if (engine != null) engine.toggleZoomMode();
        }

        // The note button is hidden here in every orientation, and it is hidden again for PDF
        // books in onActivityCreated.
        view.findViewById(R.id.button_note).setVisibility(View.GONE);
        view.findViewById(R.id.button_myfile).setOnClickListener(this);
        return view;
    }

    /**
     * Collects the seek bar, the page-number texts, the thumbnail image and the seek popup, which
     * the seek listener and updateSeekBarPopup read later.
     */
    @Override
    public View onCreateBottomToolbar(LayoutInflater inflater) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_toolbar_bottom_viewer, null);
        seekBarPopup = (TextView) view.findViewById(R.id.textview_seekbar_popup);
        thumbnailView = (ImageView) view.findViewById(R.id.imageview_thumbnail);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        currentPageText = (TextView) view.findViewById(R.id.textview_current);
        maxPageText = (TextView) view.findViewById(R.id.textview_max);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        pagingPointDrawable = getResources().getDrawable(R.drawable.paging_point);
        seekBar.setThumb(pagingPointDrawable);
        seekBarPopup.setOnClickListener(this);
        view.findViewById(R.id.button_thumbnail).setOnClickListener(this);
        view.findViewById(R.id.button_close_bottom).setOnClickListener(this);
        // A view holds a single click listener, so this call replaces the fragment that was set as
        // listener a few lines above. Popup clicks go to ViewerClickListener.
        seekBarPopup.setOnClickListener(new ViewerClickListener(this));
        return view;
    }

    /**
     * Looks up the views that onActivityCreated needs later, such as ContentsView, the bookmark
     * checkbox and the circle menu.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_viewer, container, false);
        contentsView = (ContentsView) view.findViewById(R.id.contentsview);
        bookmarkCheckBox = (CheckBox) view.findViewById(R.id.checkbox_bookmark);
        mediaOverlayToggle = view.findViewById(R.id.toggle_mediaoverlay);
        mediaOverlayToggle.setOnClickListener(this);
        writeImageView = (ImageView) view.findViewById(R.id.imageview_write);
        circleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);
        // Outside editable mode the overlay is removed from its parent. The field still points at
        // the detached view, so refreshDrawingThumbnail and the drawing listeners can keep calling
        // it.
        if (!editable) {
            ((ViewGroup) writeImageView.getParent()).removeView(writeImageView);
        }
        setToolbarVisible(true);
        setToolbarListener(new PopupSelectListener(this));
        return view;
    }

    @Override
    public boolean isToolbarFixed() {
        return false;
    }

    /**
     * Dispatches on view id. Any id not listed falls to default and does nothing.
     */
    @Override
    public void onClick(View view) {
        AppLog.debugTagged("viewer_debug", "클릭 " + view.getId());
        switch (view.getId()) {
            case R.id.button_close_bottom:
                hideBottomToolbar();
                break;
            case R.id.button_close_top:
                hideTopToolbar();
                break;
            case R.id.button_community:
                showCommunity();
                break;
            case R.id.button_myfile:
                showMyFile();
                break;
            case R.id.button_mylibrary:
                closeViewer();
                break;
            case R.id.button_note:
                showNote();
                break;
            case R.id.button_overflow:
                showOverflowMenu(view);
                break;
            case R.id.button_search:
                showSearchMenu(view);
                break;
            case R.id.button_side:
                toggleZoomInLandscape();
                break;
            case R.id.button_thumbnail:
                showThumbnailPopup();
                break;
            case R.id.button_toc:
                showToc();
                break;
            // A selected toggle stops media overlay playback and an unselected one starts it. This
            // method does not change the selected state, and both calls require a
            // FixedLayoutEngine.
            case R.id.toggle_mediaoverlay:
                AppLog.logError("cbx-" + view.isSelected());
                if (view.isSelected()) {
                    ((FixedLayoutEngine) engine).stopMediaOverlay();
                    break;
                }
                ((FixedLayoutEngine) engine).playMediaOverlay();
                break;
            default:
                break;
        }
    }

    /**
     * The engine is destroyed only when it is a FixedLayoutEngine. The executor then stops taking
     * new work, and a book-close activity is recorded last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (engine instanceof FixedLayoutEngine) {
            engine.onDestroy();
        }
        executor.shutdown();
        recordUserActivity(UserActivityItem.actionCodeBookClose, "");
    }

    /**
     * Loads the book from the id argument before onActivityCreated uses it. The section index
     * comes from the book's resource section id and falls back to 0 when that id is not a number.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pageNavigating = false;
        String bookId = getArguments().getString("SmartEduViewer:Key:Id");
        book = ViewerDatabaseAdapter.obtain(getActivity()).getBooksById(bookId);
        thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.toolbar_viewer_bottom_seekbar_popup_width);
        thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_viewer_bottom_seekbar_popup_width);
        imageLoader = new ImageLoader(getActivity(), -1, -1, -1);
        String userId = getApplicationManager().getRawUserId();
        String bookUuid = book.getBookUuid();
        getDatabaseAdapter();
        ViewerDatabaseAdapter.obtain(getActivity()).getHyperlinkAnnotations(userId, bookUuid);
        List<SectionItem> sectionList = getDatabaseAdapter().getSections(book.getBookId());
        int sectionIndex;
        try {
            sectionIndex = Integer.parseInt(book.getResourceSectionId());
        } catch (NumberFormatException e) {
            Log.e("ViewerFragment", "setSectionUuid : NumberFormatException");
            sectionIndex = 0;
        }
        // The index is checked against the list before get. For example, index 3 with only two
        // sections leaves sectionUuid unchanged.
        if (sectionIndex >= 0 && sectionIndex < sectionList.size()) {
            sectionUuid = sectionList.get(sectionIndex).getSectionUuid();
        }
    }

    /**
     * Closes the contents popup and clears pageNavigating before the jump. The other page jumps in
     * this class follow the same order.
     */
    public void moveToTocPage(int page) {
        dismissPopup(findView(getString(R.string.tag_popup_toc)));
        pageNavigating = false;
        engine.goToPage(page);
    }

    /**
     * Closes the my-file popup, then opens the memo slide for this user and book at the given
     * position. A non-null currentItem selects a specific entry.
     */
    public void showMemoSlide(int position, String currentItem) {
        dismissPopup(findView(getString(R.string.tag_popup_myfile)));
        String userId = AppManager.getInstance(getActivity()).getRawUserId();
        MemoSlideLayout memoSlideLayout = new MemoSlideLayout(getActivity(), book.getBookUuid(), userId, position);
        memoSlideLayout.setOnMemoSlideEventListener(new AnnotationMenuListener(this));
        if (currentItem != null) {
            memoSlideLayout.setCurrentItem(currentItem);
        }
        addPopup(memoSlideLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.LEFT, Gravity.TOP, getString(R.string.tag_popup_memo_slide));
    }

    /**
     * putId copies each row's annotation id into the item's id before the engine deletes it. null
     * is passed as the second argument. The drawing overlay is refreshed afterwards in editable
     * mode.
     */
    public void deleteAnnotations(List<AnnotationItem> annotationItems) {
        for (AnnotationItem item : annotationItems) {
            item.putId(item.getAnnoId());
            engine.deleteAnnotation(item, null);
        }
        if (editable) {
            refreshDrawingThumbnail();
        }
    }

    /**
     * The stored page number goes through Integer.parseInt, which throws NumberFormatException for
     * a non-numeric value.
     */
    public void moveToAnnotation(AnnotationItem item) {
        dismissPopup(findView(getString(R.string.tag_popup_myfile)));
        pageNavigating = false;
        engine.goToPage(Integer.parseInt(item.getPageNumber()));
    }

    /**
     * Posts ExpandTouchAreaRunnable to the view's message queue instead of running it at once.
     */
    public void postViewRefresh(View view) {
        view.post(new ExpandTouchAreaRunnable(this, view));
    }

    /**
     * Closes the related popup, then returns the URL as the data of a RESULT_OK result and
     * finishes the activity.
     */
    public void returnUrl(String url) {
        dismissPopup(findView(getString(R.string.tag_popup_wedorang)));
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * After deleting and reloading, the checkbox is unchecked only if the engine has no bookmark
     * left. Its listener is removed during setChecked so onCheckedChanged does not run the delete
     * path again.
     */
    public void deleteBookmarks(List<AnnotationItem> annotationItems) {
        for (AnnotationItem item : annotationItems) {
            item.putId(item.getAnnoId());
            engine.deleteBookmark(item);
        }
        reloadAnnotations();
        if (!engine.isBookmarkSet() && bookmarkCheckBox.isChecked()) {
            bookmarkCheckBox.setOnCheckedChangeListener(null);
            bookmarkCheckBox.setChecked(false);
            bookmarkCheckBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Local file URLs must come from the device and must exist, otherwise an alert is shown; valid
     * ones are always opened outside the app. With inApp, a browser fragment is shown over
     * android.R.id.content with the URL, title and post data as arguments. Otherwise an
     * ACTION_VIEW intent is sent.
     */
    public void showBrowser(String title, String url, String postData, boolean inApp) {
        if (AnnotationProviderImpl.isFile(url)) {
            if (!AnnotationProviderImpl.isFromAndroid(url)) {
                AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
                alertDialog.setMessage(getString(R.string.view_dialog_message_not_android_file));
                AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
                AlertDialog2.setPositiveListener(alertDialog, null);
                alertDialog.show();
                return;
            }
            if (!new File(url).exists()) {
                AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
                alertDialog.setMessage(getString(R.string.view_dialog_message_not_found_file));
                AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
                AlertDialog2.setPositiveListener(alertDialog, null);
                alertDialog.show();
                return;
            }
            inApp = false;
        }

        if (inApp) {
            Bundle bundle = new Bundle();
            bundle.putString("SmartEduViewer:Key:Url", url);
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("SmartEduViewer:Key:Title", title);
            }
            if (postData != null) {
                bundle.putByteArray("SmartEduViewer:Key:ParamData", org.apache.http.util.EncodingUtils.getBytes(postData, "base64"));
            }
            // An existing browser fragment is looked up by tag and given the new arguments;
            // otherwise a new one is created. The transaction is added to the back stack, so Back
            // removes the fragment again.
            Fragment fragment = getFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_browser));
            if (fragment == null) {
                fragment = new NoticeBrowserFragment();
            }
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.addToBackStack(null);
            transaction.add(android.R.id.content, fragment, getString(R.string.tag_fragment_browser));
            transaction.commit();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fileExtension;
            // For files, the MIME type is taken from the extension: a .pdf path gets
            // application/pdf, and an unknown extension gives a null type.
            if (AnnotationProviderImpl.isFile(url)) {
                Uri uri = Uri.fromFile(new File(url));
                fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));
            } else {
                if (!NetworkUtil.isConnected(getActivity())) {
                    AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
                    alertDialog.setMessage(getActivity().getString(R.string.view_alert_cant_open_url_offline));
                    AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
                    AlertDialog2.setPositiveListener(alertDialog, null);
                    alertDialog.show();
                    return;
                }
                String fullUrl = url + (postData != null ? "?" + postData : "");
                intent.setData(Uri.parse(!AnnotationProviderImpl.isHttp(fullUrl) ? "http://" + fullUrl : fullUrl));
                fileExtension = null;
            }
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
                // fileExtension is null for web URLs, so in that case the message is formatted
                // with null.
                alertDialog.setMessage(getString(R.string.view_dialog_message_not_found_activity, fileExtension));
                AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
                AlertDialog2.setPositiveListener(alertDialog, null);
                alertDialog.show();
            } catch (Exception e) {
                // Any other failure to start the activity is only logged.
                Log.e("ViewerFragment", "showBrowser : Exception");
            }
        }
    }


    /**
     * Writes the engine's drawing annotations to the database page by page, storing each
     * annotation's selection text as the drawing data. It needs a non-blank user id and a non-null
     * list. AnnotationTable is cleared before each query so the fields from one page do not carry
     * into the next.
     */
    private void saveAnnotations() {

        String loginUserId = getApplicationManager().getRawUserId();

        if (loginUserId == null || loginUserId.trim().length() <= 0) return;
        final List<EBookAnnotation> annotations = engine.getDrawing();
        if (annotations == null) return;

        String bookUuid = book.getBookUuid();

        for (EBookAnnotation annotation : annotations) {

            AnnotationTable.clear();
            boolean ret = AnnotationTable.queryDrawing(getActivity(), loginUserId, bookUuid, annotation.getPageNo());
            if (ret == true) {
                // An existing drawing row for this page is deleted when the text is null or empty,
                // and updated with the new text otherwise.
                if (annotation.getSelectionText() == null || annotation.getSelectionText().length() == 0) {
                    //delete

                    AnnotationTable.delete(getActivity());

                } else {

                    AnnotationTable.annoText = annotation.getSelectionText();
                    //update
                    AnnotationTable.update(getActivity());
                }
            } else {
                //insert
                if (annotation.getSelectionText() == null || annotation.getSelectionText().length() == 0) {

                    // With no stored row, an empty drawing is skipped, so no blank row is created.
                    continue;

                }

                AnnotationTable.setEBookAnnotation(annotation);

                AnnotationTable.userId = loginUserId;
                AnnotationTable.bookUuid = bookUuid;
                AnnotationTable.bookType = book.getType();

                String uuid = EpubUtils.generateUuid();

                AnnotationTable.annoId = uuid;
                AnnotationTable.annoText = annotation.getSelectionText();
                // A new row gets a fresh uuid; the drawing data goes into annoText and
                // selectionText is set to null.
                AnnotationTable.selectionText = null;
                AnnotationTable.insert(getActivity());
            }
        }
    }

    /**
     * The floating menu is hidden first, even when there is no user. Text input is requested from
     * a FixedLayoutEngine with an AnnotationSaveListener2 that carries this user and book. A blank
     * user id or a PDF book ends the method without a save.
     */
    private void saveTextInput() {
        circleMenuLayout.setMenuVisibility(false);
        String userId = getApplicationManager().getRawUserId();
        if (userId != null && userId.trim().length() > 0) {
            if (!(engine instanceof FixedLayoutEngine)) {
                return;
            }
            String bookUuid = book.getBookUuid();
            ((FixedLayoutEngine) engine).getDtextInputData(new AnnotationSaveListener2(this, userId, bookUuid));
        }
    }


    /**
     * In editable mode, drawing happens on a bitmap DrawingView preloaded from this page's file,
     * and the overlay is hidden while editing. Otherwise strokes go to the engine through
     * EbookDrawingController. Whichever surface is built is handed to the tool view together with
     * the matching close listener.
     */
    private void showDrawingTool() {

        DrawingToolView drawingToolView = new DrawingToolView(getActivity());


        DrawingSurface drawable;
        CloseListener closeListener;

        if (editable) {
            DrawingView imageDrawingView = new DrawingView(getActivity(), null);
            drawable = imageDrawingView;
            File file = getFileManager().getDrawingFile(book.getBookUuid(), currentPageIndex);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageDrawingView.setBitmapData(bitmap);
            }
            addPopup(imageDrawingView, Gravity.TOP, Gravity.LEFT, getString(R.string.tag_popup_drawing));
            writeImageView.setVisibility(View.INVISIBLE);

            closeListener = new DrawingSaveListener(drawingToolView, imageDrawingView);

        } else {
            EbookDrawingController eBookDrawable = new EbookDrawingController(engine);
            drawable = eBookDrawable;
            eBookDrawable.setDrawingEnabled(true);
            closeListener = new DrawingCloseListener(drawingToolView, eBookDrawable);


        }

        drawingToolView.setDrawingHandler(drawable);
        drawingToolView.setOnCloseListener(closeListener);

        // 10 dp converted to pixels for the top and right margins; at density 2.0 this rounds to
        // 20 px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        addPopup(drawingToolView, Gravity.TOP, Gravity.RIGHT, 0, padding, padding, 0, getString(R.string.tag_popup_drawing_tool));

        // Passing false keeps the drawing tool that was just added, while the toolbars and the
        // other transient popups close.
        refreshPopups(false);

    }

    /**
     * Needs a network connection. With one, the link popup opens for the current sectionUuid,
     * registered under the note popup tag.
     */
    private void showEdunetLink() {


        if (!NetworkUtil.isConnected(getActivity())) {
            final AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
            alertDialog.setMessage(getString(R.string.view_alert_network_unavailable));

            AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

            AlertDialog2.setPositiveListener(alertDialog, null);

            alertDialog.show();
        } else {
            AppLog.debugTagged("viewer_debug", "showEdunetLink start mCurrentSectionUdid =  " + sectionUuid);

            EdunetView popupView = new EdunetView(getActivity(), sectionUuid);
            popupView.setOnEdunetWebViewEventListener(new NoOpStringListener(this));
            addPopup(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP, Gravity.LEFT, getString(R.string.tag_popup_note));
        }
    }


    /**
     * Close handler for engine drawing mode. Drawing is switched off before saveAnnotations runs,
     * then the tool popup is dismissed.
     */
    private class DrawingCloseListener implements CloseListener {

        public DrawingToolView drawingToolView;

        public DrawingSurface drawingHandler;

        public DrawingCloseListener(DrawingToolView drawingToolView, DrawingSurface drawingHandler) {
            this.drawingToolView = drawingToolView;
            this.drawingHandler = drawingHandler;
        }

        @Override
        public void onClose(Bitmap image) {
            if (drawingHandler != null) {
                drawingHandler.setDrawingEnabled(false);
            }
            saveAnnotations();
            dismissPopup(drawingToolView);
        }
    }

    /**
     * Close handler for editable mode, where each page's drawing is an image file plus a database
     * row that points at that file.
     */
    private class DrawingSaveListener implements CloseListener {

        public DrawingToolView drawingToolView;

        public DrawingView imageDrawingView;

        public DrawingSaveListener(DrawingToolView drawingToolView, DrawingView imageDrawingView) {
            this.drawingToolView = drawingToolView;
            this.imageDrawingView = imageDrawingView;
        }

        @Override
        public void onClose(final Bitmap image) {
            // A null image clears the overlay to transparent and closes both popups, but leaves
            // the page file and its row in place.
            if (image == null) {// remove

                writeImageView.setImageDrawable(new ColorDrawable(0));
                dismissPopup(drawingToolView);
                dismissPopup(imageDrawingView);

            } else {

                File file = getFileManager().getDrawingFile(book.getBookUuid(), currentPageIndex);
                // Caching, the overlay update, closing the popups and the database row all depend
                // on the bitmap being written successfully.
                if (FileUtil.writeBitmap(file.getAbsolutePath(), image)) {
                    imageLoader.putBitmap(file.getAbsolutePath(), image);
                    writeImageView.setImageBitmap(image);

                    dismissPopup(drawingToolView);
                    dismissPopup(imageDrawingView);

                    AnnotationTable.clear();

                    // The stored path is relative to the book's contents directory. With contents
                    // directory /c and file /c/d/3.png, the stored path is /d/3.png, and
                    // openRecord resolves annoFile against that same directory.
                    String annopath = getFileManager().getContentsDir(book.getBookUuid()).getAbsolutePath();
                    String drawpath = file.getAbsolutePath();
                    int index;
                    if ((index = drawpath.indexOf(annopath)) != -1) {
                        drawpath = drawpath.substring(annopath.length());
                    }

                    // A row already stored for this path is updated. Otherwise a new DRAWING row
                    // is built for the current page, using the page's section title or an empty
                    // string when there is no page info.
                    boolean ret = AnnotationTable.query(getActivity(), drawpath);

                    if (ret == true) {
                        AnnotationTable.update(getActivity());
                    } else {

                        int currentPageNumber = currentPageIndex;
                        EBookPageInfo pageInfo = engine.getPageInfo(currentPageNumber);
                        String sectionTitle = (pageInfo != null) ? pageInfo.getSectionTitle() : "";


                        AnnotationItem annotationItem = new AnnotationItem();
                        annotationItem.setAnnoId(EpubUtils.generateUuid());
                        annotationItem.setAnnoationColor(getString(R.string.tag_highlight_color_underline));
                        annotationItem.setAnnoType(EBookAnnotation.Type.DRAWING.toString());
                        annotationItem.setBookType(book.getType());
                        annotationItem.applyResourceIdentifier(resourceIdentifier);

                        annotationItem.setPageNumber(String.valueOf(currentPageNumber));
                        annotationItem.setSectionTitle(sectionTitle);
                        AnnotationTable.setEBookAnnotation(annotationItem);
                        AnnotationTable.bookType = book.getType();
                        AnnotationTable.userId = getApplicationManager().getRawUserId();
                        AnnotationTable.bookUuid = book.getBookUuid();
                        AnnotationTable.annoFile = drawpath;
                        AnnotationTable.annoId = annotationItem.getAnnoId();
                        AnnotationTable.insert(getActivity());
                    }
                }
                // The overlay becomes visible again whether or not the write succeeded.
                writeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Inserts extracted multimedia tags into the database off the UI thread.
    class TagInsertRunnable implements Runnable {
        /**
         * Tags found by the engine's scan, converted one by one into TagItem rows for this book.
         */
        public List<EpubTagItem> tagItems;

        public TagInsertRunnable(List<EpubTagItem> tagItems) {
            this.tagItems = tagItems;
        }

        @Override
        public void run() {
            // The counter is raised before any insert, so isLoadingTags stays true for the whole
            // job. Both updates lock the fragment because Integer is immutable and the
            // read-add-write sequence is not atomic.
            synchronized (ViewerFragment.this) {
                pendingTagCount = Integer.valueOf(pendingTagCount.intValue() + 1);
            }
            for (EpubTagItem epubTagItem : tagItems) {
                TagItem tagItem = new TagItem(epubTagItem);
                tagItem.setBookUuid(book.getBookUuid());
                getDatabaseAdapter().insertTag(tagItem);
            }
            synchronized (ViewerFragment.this) {
                pendingTagCount = Integer.valueOf(pendingTagCount.intValue() - 1);
            }
            // Each job checks again after its decrement, so a job that finds no scan flagged and
            // no other job pending posts the dismissal.
            refreshTagItems();
        }
    }

    /**
     * Requires an uninitialized AppManager and a network connection; otherwise the
     * network-unavailable alert is shown, whichever of the two conditions failed. Titles of menu
     * items whose count is 1 are passed to the view along with the function count.
     */
    private void showRecommendApp() {


        if (!AppManager.getInstance(getActivity()).isInitialized() && NetworkUtil.isConnected(getActivity())) {

            List<String> menuTagItems = new ArrayList<String>();

            for (int i = 0; i < circleMenuLayout.getCount(); i++) {
                if (circleMenuLayout.getMenuItem(i).getCount() == 1) {
                    menuTagItems.add(circleMenuLayout.getMenuItem(i).getTitle());
                }
            }

            RecommendAppView view = new RecommendAppView(getActivity(), getFragmentManager(), menuTagItems, circleMenuLayout.getCountForFunc(), new MemoSaveListener(this));
            addPopup(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP, Gravity.LEFT, getString(R.string.tag_popup_recommend_app));
            refreshPopups(true);
        } else {
            final AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
            alertDialog.setMessage(getString(R.string.view_alert_network_unavailable));

            AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

            AlertDialog2.setPositiveListener(alertDialog, null);

            alertDialog.show();
        }
    }//end showRecommendApp

    /**
     * Uses the same guard as showRecommendApp. The class list task runs on AsyncTask's shared
     * thread pool, and ClassListCallback3 handles the result.
     */
    private void saveToMyNews() {
        if (!AppManager.getInstance(getActivity()).isInitialized() && NetworkUtil.isConnected(getActivity())) {
            new ClassListTask(getActivity(), "내 소식 - 저장", new ClassListCallback3(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        } else {
            final AlertDialog2 alertDialog = new AlertDialog2(getActivity(), null);
            alertDialog.setMessage(getString(R.string.view_alert_network_unavailable));

            AlertDialog2.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

            AlertDialog2.setPositiveListener(alertDialog, null);

            alertDialog.show();
        }
    }//end saveToMyNews

    //- updateCurrentSection
    private void updateCurrentSection(EBookAnnotation annotation, String posWord, String posImage) {

        // The section index is read from AnnotationTable.resourceEpubIndex, so it reflects
        // whatever the most recent AnnotationTable fill left there. An index of 2 selects the
        // third section, and an empty or null index selects the first.
        try {
            ViewerDatabaseAdapter databaseAdapter = getDatabaseAdapter();
            List<SectionItem> sectionList = databaseAdapter.getSections(book.getBookId());

            if (sectionList != null && sectionList.size() > 0) {
                int sectionIndex = 0;

                String index = AnnotationTable.resourceEpubIndex;
                if (index != null && index.length() > 0) {
                    sectionIndex += Integer.parseInt(index);
                }

                sectionUuid = sectionList.get(sectionIndex).getSectionUuid();
            } else {
                AppLog.logInfo("sectionList is null or size:0");
            }

        } catch (Exception e) {
            // Any exception, such as a non-numeric or out-of-range index, is printed and leaves
            // sectionUuid unchanged. The floating menu is shown in every case.
            e.printStackTrace();
        }

        circleMenuLayout.setMenuVisibility(true);
    }//end updateCurrentSection

    //- refreshDrawingThumbnail
    private void refreshDrawingThumbnail() {

        // Loads this page's drawing file into the overlay at the overlay's size, or clears the
        // overlay to transparent when no file exists. An open drawing view is reloaded or wiped to
        // match.
        File file = getFileManager().getDrawingFile(book.getBookUuid(), currentPageIndex);
        if (file.exists()) {
            imageLoader.setSetting(writeImageView.getWidth(), writeImageView.getHeight(), -1);
            imageLoader.DisplayImage(file.getAbsolutePath(), writeImageView);
        } else {
            writeImageView.setImageDrawable(new ColorDrawable(0));
        }

        DrawingView drawingView = (DrawingView) findView(getString(R.string.tag_popup_drawing));
        if (drawingView != null && drawingView.isShown()) {

            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                drawingView.setBitmapData(bitmap);
            } else {
                drawingView.removeAll();
            }
        }
    }//end refreshDrawingThumbnail

    /**
     * Saves the open drawing view for the given page and records a DRAWING row, the same way
     * DrawingSaveListener does, but leaves the overlay untouched. Nothing happens when the view is
     * not shown, has no bitmap, or the write fails.
     */
    private void saveDrawing(int page) {
        DrawingView drawingView = (DrawingView) findView(getString(R.string.tag_popup_drawing));
        if (drawingView != null && drawingView.isShown()) {
            Bitmap bitmap = drawingView.getBitmapData();
            if (bitmap == null) {
                return;
            }
            File file = getFileManager().getDrawingFile(book.getBookUuid(), page);
            if (FileUtil.writeBitmap(file.getAbsolutePath(), bitmap)) {
                AnnotationTable.clear();
                String annopath = getFileManager().getContentsDir(book.getBookUuid()).getAbsolutePath();
                String drawpath = file.getAbsolutePath();
                if (drawpath.indexOf(annopath) != -1) {
                    drawpath = drawpath.substring(annopath.length());
                }
                if (AnnotationTable.query(getActivity(), drawpath)) {
                    AnnotationTable.update(getActivity());
                } else {
                    EBookPageInfo pageInfo = engine.getPageInfo(page);
                    String sectionTitle = pageInfo != null ? pageInfo.getSectionTitle() : "";
                    AnnotationItem annotationItem = new AnnotationItem();
                    annotationItem.setAnnoId(EpubUtils.generateUuid());
                    annotationItem.setAnnoationColor(getString(R.string.tag_highlight_color_underline));
                    annotationItem.setAnnoType(EBookAnnotation.Type.DRAWING.toString());
                    annotationItem.setBookType(book.getType());
                    annotationItem.applyResourceIdentifier(resourceIdentifier);
                    annotationItem.setPageNumber(String.valueOf(page));
                    annotationItem.setSectionTitle(sectionTitle);
                    AnnotationTable.setEBookAnnotation(annotationItem);
                    AnnotationTable.bookType = book.getType();
                    AnnotationTable.userId = getApplicationManager().getRawUserId();
                    AnnotationTable.bookUuid = book.getBookUuid();
                    AnnotationTable.annoFile = drawpath;
                    AnnotationTable.annoId = annotationItem.getAnnoId();
                    AnnotationTable.insert(getActivity());
                }
            }
        }
    }

    /**
     * A null annotation asks the engine to create a RECORD annotation, and the creation listener
     * receives the title. An existing annotation is looked up by id, and its panel opens with the
     * stored title and text and with the file resolved under the contents directory.
     */
    private void openRecord(String title, EBookAnnotation annotation) {
        if (annotation == null) {
            engine.createAnnotation(EBookAnnotation.Type.RECORD, getString(R.string.tag_highlight_color_underline), null,
                    new AnnotationCreateListener(this, title));
        } else {
            AnnotationTable.clear();
            AnnotationTable.query(getActivity(), getApplicationManager().getRawUserId(), book.getBookUuid(), annotation.getId());
            showRecordPanel(AnnotationTable.annoTitle, annotation,
                    new File(getFileManager().getContentsDir(book.getBookUuid()), AnnotationTable.annoFile).getAbsolutePath(),
                    AnnotationTable.annoText);
        }
    }

    /**
     * The link is the stored URL, or the stored file path when the URL is null or empty. A new
     * link starts as an empty string with no annotation.
     */
    private void showHyperlink(String title, EBookAnnotation annotation, EBookAnnotation.Action action) {
        HyperLinkListView view;
        if (annotation != null) {
            AnnotationTable.clear();
            AnnotationTable.query(getActivity(), getApplicationManager().getRawUserId(), book.getBookUuid(), annotation.getId());
            String annoUrl = AnnotationTable.annoUrl;
            String link = annoUrl == null || annoUrl.length() == 0 ? AnnotationTable.annoFile : annoUrl;
            view = new HyperLinkListView(this, engine, book.getBookUuid(), title, link, action, annotation);
        } else {
            view = new HyperLinkListView(this, engine, book.getBookUuid(), title, "", action, null);
        }
        addPopup(view, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL, getString(R.string.tag_popup_hyperlink));
    }

    /**
     * For an existing annotation, the stored title replaces the title argument and the stored text
     * is loaded. A new memo starts with empty text.
     */
    private void showMemo(String title, EBookAnnotation annotation) {
        String annoText;
        if (annotation != null) {
            AnnotationTable.clear();
            AnnotationTable.query(getActivity(), getApplicationManager().getRawUserId(), book.getBookUuid(), annotation.getId());
            title = AnnotationTable.annoTitle;
            annoText = AnnotationTable.annoText;
        } else {
            annoText = "";
        }
        MemoPopupView memoPopupView = new MemoPopupView(getActivity(), title, annoText);
        memoPopupView.setOnMemoEventListener(new AnnotationActions(this, annotation));
        addPopup(memoPopupView, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL, getString(R.string.tag_popup_memo));
    }

    private void closeViewer() {
        getActivity().finish();
    }

    /**
     * Closes the tool and also switches its drawing surface off, so the page stops taking strokes
     * once the tool is gone.
     */
    private void dismissDrawingTool() {
        View view = findView(getString(R.string.tag_popup_drawing_tool));
        if (view != null) {
            dismissPopup(view);
            if (view instanceof DrawingToolView) {
                DrawingSurface drawingHandler = ((DrawingToolView) view).getDrawingHandler();
                if (drawingHandler != null) {
                    drawingHandler.setDrawingEnabled(false);
                }
            }
        }
    }

    private void createNoteView() {
        // The editor view exists only when noteEditorEnabled is set; otherwise noteView stays null.
        if (AppManager.requireInstance().noteEditorEnabled) {
            noteView = new NoteEditorView(this, book.getBookUuid(), book.getType());
        }
    }

    /**
     * Four fixed entries come first, followed by the user's saved entries in the order the
     * database returns them. Type "0" entries are built from the config by exe name. Other types
     * become plain items with id -1, built from the exe name and title.
     */
    private void showFloatingMenu() {
        List<FloatingMenuItem> menuItems = new ArrayList<>();
        menuItems.add(FloatingMenuConfig.createMenuItem("st_menu_set"));
        menuItems.add(FloatingMenuConfig.createMenuItem("st_menu_recommend"));
        menuItems.add(FloatingMenuConfig.createMenuItem("st_menu_wedorang"));
        menuItems.add(FloatingMenuConfig.createMenuItem("st_menu_edunet_link"));
        List<UserFloatingMenuItem> userMenuItems = getDatabaseAdapter().getUserFloatingMenus(getApplicationManager().getRawUserId());
        if (userMenuItems != null) {
            for (UserFloatingMenuItem item : userMenuItems) {
                menuItems.add(item.getType().equals("0") ? FloatingMenuConfig.createMenuItem(item.getExeName()).withType(item.getType())
                        : new FloatingMenuItem(-1, item.getExeName(), item.getTitle(), item.getExeName(), "").withType(item.getType()));
            }
        }
        circleMenuLayout.setMenuItem(menuItems);
        circleMenuLayout.setOnMenuItemClickListener(circleMenuListener);
    }

    /**
     * Only digital textbooks get a section. A section id that cannot be parsed falls back to 0,
     * and the size check keeps the index below the list length.
     */
    private void setSectionUuid() {
        if (EBook.EBookType.DIGITAL_TEXTBOOK.toString().equals(book.getType())) {
            List<SectionItem> sectionList = ViewerDatabaseAdapter.obtain(getActivity()).getSections(book.getBookId());
            int sectionIndex = 0;
            try {
                sectionIndex = Integer.parseInt(book.getResourceSectionId());
            } catch (NumberFormatException e) {
                Log.e("ViewerFragment", "setSectionUuid : NumberFormatException");
            } catch (Exception e) {
                Log.e("ViewerFragment", "setSectionUuid : Exception");
            }
            if (sectionList != null && sectionList.size() > sectionIndex) {
                userActivity.setSectionUuid(sectionList.get(sectionIndex).getSectionUuid());
            }
        }
    }

    /**
     * Opens the search popup with EdunetSearchListener, then closes the toolbars, the transient
     * popups and the drawing tool.
     */
    private void showEdunetSearch() {
        EdunetSearchView searchView = new EdunetSearchView(getActivity());
        searchView.setOnSearchEventListener(new EdunetSearchListener(this));
        addPopup(searchView, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL, getString(R.string.tag_popup_search_edunet));
        refreshPopups(true);
    }

    /**
     * Collects the titles of menu items whose count is 0, the counterpart of the count-1 filter in
     * showRecommendApp. The shortcut dialog opens with those titles and the app count.
     */
    private void showShortcutDialog() {
        List<String> menuTagItems = new ArrayList<>();
        for (int i = 0; i < circleMenuLayout.getCount(); i++) {
            if (circleMenuLayout.getMenuItem(i).getCount() == 0) {
                menuTagItems.add(circleMenuLayout.getMenuItem(i).getTitle());
            }
        }
        FloatingShortcutDialog.newInstance(getActivity(), menuTagItems, circleMenuLayout.getCountForApp(), new TagSaveListener(this))
                .show(getFragmentManager(), getResources().getString(R.string.tag_dialog_floating_shortcut));
    }

    /**
     * Starts a new ViewerActivity in help mode instead of opening a popup.
     */
    private void showHelp() {
        startActivity(new Intent(getActivity(), ViewerActivity.class).putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_HELP));
    }

    /**
     * Drawings and text input are saved before the my-file list is built for the current page.
     */
    private void showMyFile() {
        saveAnnotations();
        saveTextInput();
        addPopup(new MyFileView2(getActivity(), getFragmentManager(), book.getBookUuid(), book.getType(), currentPageIndex, engine),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP, Gravity.LEFT,
                getString(R.string.tag_popup_myfile));
        refreshPopups(true);
    }

    /**
     * Shares its popup tag with showEBookSearch, so both searches are registered under the same
     * tag.
     */
    private void showDicSearch() {
        NaverDicSearchView searchView = new NaverDicSearchView(getActivity());
        searchView.setOnActionEventListener(new DictionaryItemListener(this));
        addPopup(searchView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP, Gravity.LEFT, getString(R.string.tag_popup_search));
        refreshPopups(true);
    }

    private void showEBookSearch() {
        EBookSearchView searchView = new EBookSearchView(getActivity());
        searchView.setEBookEngine(engine);
        searchView.setOnActionEventListener(new MatchItemListener(this));
        addPopup(searchView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP, Gravity.LEFT, getString(R.string.tag_popup_search));
        refreshPopups(true);
    }

    /**
     * Toggles the page-go popup by tag and closes the drawing tool in both cases.
     */
    private void togglePageGoPopup() {
        View view = findView(getString(R.string.tag_popup_shortcut));
        if (view == null) {
            PageGoView pageGoView = new PageGoView(getActivity());
            pageGoView.setShortcutViewListener(new ViewerSearchListener(this));
            addPopup(pageGoView, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL, getString(R.string.tag_popup_shortcut));
        } else {
            dismissPopup(view);
        }
        dismissDrawingTool();
    }

    /**
     * Unlike showMyFile, only text input is saved first. AnnotationReloadListener receives the
     * dialog's callback.
     */
    private void showFileManager() {
        saveTextInput();
        FileManagerFragment.newInstance(getActivity(), book.getBookUuid(), book.getType(), currentPageIndex, new AnnotationReloadListener(this))
                .show(getFragmentManager(), getResources().getString(R.string.tag_dialog_filemanager));
    }

    /**
     * Opens the contents popup, passing isPdf so it knows whether the book is a PDF.
     */
    private void showToc() {
        addPopup(new TocView(getActivity(), getFragmentManager(), book.getBookUuid(), isPdf),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP, Gravity.LEFT,
                getString(R.string.tag_popup_toc));
        refreshPopups(true);
    }

    /**
     * Zoom changes only in landscape; in portrait the side button does nothing.
     */
    private void toggleZoomInLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            engine.toggleZoomMode();
        }
    }

    /**
     * Passes its first two arguments to getAnnotation in swapped order; the static overload below
     * does the same.
     */
    private AnnotationItem findAnnotation(String first, String second, String third) {
        return getDatabaseAdapter().getAnnotation(second, first, third);
    }

    /**
     * The menu is placed at the selection rectangle, and SelectionActionListener also receives
     * that rectangle.
     */
    private void showAnnotationMenu(Rect rect, String text) {
        AnnotationMenu annotationMenu = new AnnotationMenu(getActivity(), text);
        annotationMenu.setEventListener(new SelectionActionListener(this, rect));
        addPopup(annotationMenu, rect, getString(R.string.tag_popup_annotation_menu));
    }

    /**
     * Places the highlight menu at the given rectangle, with the annotation passed to its
     * listener.
     */
    private void showHighlightMenu(EBookAnnotation annotation, Rect rect) {
        HighlightMenuView highlightMenuView = new HighlightMenuView(getActivity());
        highlightMenuView.setOnHighlightEventListener(new AnnotationActionListener(this, annotation));
        addPopup(highlightMenuView, rect, getString(R.string.tag_popup_highlight_menu));
    }

    /**
     * Opens the record panel in the centre, with AnnotationSaveCallback bound to the annotation,
     * which may be null for a new recording.
     */
    private void showRecordPanel(String title, EBookAnnotation annotation, String filePath, String text) {
        RecordPanel recordPanel = new RecordPanel(getActivity(), title, filePath, text);
        recordPanel.setOnRecordEventListener(new AnnotationSaveCallback(this, annotation));
        addPopup(recordPanel, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL, getString(R.string.tag_popup_record));
    }

    /**
     * The section uuid is refreshed before each insert so the stored row carries the current
     * section. The shared record object is overwritten on every call.
     */
    private void recordUserActivity(String actionCode, String info) {
        userActivity.setActionCode(actionCode);
        userActivity.setInfo(info);
        setSectionUuid();
        UserActivityTable.insert(getActivity(), userActivity);
    }

    /**
     * Passes its first two arguments to newInstance in swapped order, as findAnnotation does.
     */
    private void showNoticeDialog(String first, String second, String third) {
        HyperlinkDialogFragment.newInstance(second, first, third).show(getFragmentManager(), getActivity().getString(R.string.tag_dialog_notice));
    }

    /**
     * A non-blank path whose file exists is loaded at the thumbnail size. A non-blank path whose
     * file does not exist returns and leaves the previous image. A null or blank path shows the
     * adapter's no-page drawable.
     */
    private void loadThumbnail(int position) {
        ThumbnailItem item = (ThumbnailItem) thumbnailAdapter.getItem(position);
        if (item.getThumbnailPath() != null && !item.getThumbnailPath().trim().isEmpty()) {
            if (new File(item.getThumbnailPath()).exists()) {
                imageLoader.setSetting(thumbnailWidth, thumbnailHeight, -1);
                imageLoader.DisplayImage(item.getThumbnailPath(), thumbnailView);
            }
            return;
        }
        thumbnailView.setImageDrawable(thumbnailAdapter.getNoPageDrawable());
    }

    /**
     * Uses the same popup tag as showSearchMenu, so while either menu is open this call only
     * closes it and unselects the anchor.
     */
    private void showOverflowMenu(View anchor) {
        View view = findView(getString(R.string.tag_popup_search_sub));
        if (view == null) {
            OverflowMenuView overflowMenuView = new OverflowMenuView(getActivity(), isPdf);
            overflowMenuView.setOnViewerOverflowEventListener(new ViewerOverlayListener(this, anchor));
            anchor.setSelected(true);
            addPopup(overflowMenuView, anchor, Gravity.BOTTOM, Gravity.RIGHT, getString(R.string.tag_popup_search_sub));
        } else {
            anchor.setSelected(false);
            dismissPopup(view);
        }
    }

    /**
     * Input that cannot be parsed is treated as 0, and 0 means no jump. "12" goes to page 12,
     * while "abc" and "0" do nothing; negative numbers are passed on to the engine.
     */
    private void moveToInputPageNum(String input) {
        int page;
        try {
            page = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            Log.e("ViewerFragment", "moveToInputPageNum : NumberFormatException");
            page = 0;
        } catch (Exception e) {
            Log.e("ViewerFragment", "moveToInputPageNum : Exception");
            page = 0;
        }
        if (page != 0) {
            pageNavigating = false;
            engine.goToPage(page);
        }
    }

    /**
     * Hides both toolbars and closes the submenu, thumbnail and page-go popups. The drawing tool
     * is closed only when dismissDrawing is true.
     */
    private void refreshPopups(boolean dismissDrawing) {
        hideToolbars();
        if (dismissDrawing) {
            dismissDrawingTool();
        }
        dismissPopup(findView(getString(R.string.tag_popup_search_sub)));
        dismissPopup(findView(getString(R.string.tag_popup_thumbnail)));
        dismissPopup(findView(getString(R.string.tag_popup_shortcut)));
    }

    /**
     * Selects the page in the adapter, labels the popup with its page number and positions it from
     * the thumb bounds. With seek bar left 16, thumb left 100 and width 24, and popup width 80,
     * leftMargin is 16 + 100 + 24 - 40 = 100. The bottom margin is the bar's height plus its top.
     */
    private void updateSeekBarPopup(int position) {
        ThumbnailAdapter adapter = this.thumbnailAdapter;
        if (adapter != null && adapter.getCount() != 0) {
            this.thumbnailAdapter.setSelectedPage(position);
            ThumbnailItem item = (ThumbnailItem) this.thumbnailAdapter.getItem(position);
            seekBarPopup.setText(item != null ? String.valueOf(item.getPageNo()) : "");
            Rect bounds = pagingPointDrawable.getBounds();
            int thumbWidth = bounds.right - bounds.left;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) seekBarPopup.getLayoutParams();
            layoutParams.leftMargin = seekBar.getLeft() + bounds.left + thumbWidth - seekBarPopup.getWidth() / 2;
            int top = seekBar.getTop();
            layoutParams.bottomMargin = seekBar.getHeight() + top;
            seekBarPopup.requestLayout();
        }
    }

    /**
     * When opening, the anchor's selected state is flipped and the menu is placed below it,
     * aligned left. A second call finds the tag and dismisses the menu.
     */
    private void showSearchMenu(View anchor) {
        View view = findView(getString(R.string.tag_popup_search_sub));
        if (view == null) {
            SearchMenu searchMenu = new SearchMenu(getActivity());
            searchMenu.setOnSearchEventListener(new ContentsPanelListener(this, anchor));
            anchor.setSelected(!anchor.isSelected());
            addPopup(searchMenu, anchor, Gravity.BOTTOM, Gravity.LEFT, getString(R.string.tag_popup_search_sub));
        } else {
            dismissPopup(view);
        }
        dismissDrawingTool();
    }

    private void setCircleMenuEnabled(boolean enabled) {
        circleMenuLayout.setMenuVisibility(enabled);
    }

    /**
     * The SSO login URL for the community page is passed as showBrowser's postData. It is
     * therefore appended after a ? to the logon URL and opened outside the app.
     */
    private void showCommunity() {
        AppLog.debugTagged("viewer_debug", "커뮤니티 이동");
        String url = SsoManager.getInstance(getActivity())
                .buildDefaultLoginUrl(getString(R.string.url_community).concat("?viewer=ANDROID_PHONE&menu=READING"));
        showBrowser(getString(R.string.view_community), kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_web_logon), "sso.school-portal.example")), url,
                false);
        refreshPopups(false);
    }

    /**
     * In editor mode, the shared NoteEditorView is created on first use and the method calls
     * itself again to show it. The editor is then reset and given a new-note callback. Legacy mode
     * builds a new NoteView at full height, placed top-right.
     */
    private void showNote() {
        int horizontalGravity;
        int verticalGravity;
        String tag;
        FrameLayout noteLayout;
        int height;
        if (AppManager.requireInstance().noteEditorEnabled) {
            if (NoteEditorView.get() == null) {
                createNoteView();
                showNote();
                return;
            }
            NoteEditorView.get().resetEditor();
            NoteEditorView.get().setNewNoteCallback(new NotePopupListener(this));
            int orientation = getResources().getConfiguration().orientation;
            // The condition reduces to orientation == LANDSCAPE, so landscape gives RIGHT and any
            // other value, including undefined, gives CENTER.
            horizontalGravity = orientation != Configuration.ORIENTATION_PORTRAIT && orientation == Configuration.ORIENTATION_LANDSCAPE ? Gravity.RIGHT : Gravity.CENTER;
            verticalGravity = Gravity.CENTER;
            NoteEditorView noteEditorView = NoteEditorView.get();
            tag = getString(R.string.tag_popup_note);
            noteLayout = noteEditorView;
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            NoteView noteView = new NoteView(this, book.getBookUuid(), book.getType());
            noteView.setCallback(new PopupCloseListener(this));
            tag = getString(R.string.tag_popup_note);
            noteLayout = noteView;
            height = WindowManager.LayoutParams.MATCH_PARENT;
            verticalGravity = Gravity.TOP;
            horizontalGravity = Gravity.RIGHT;
        }
        addPopup(noteLayout, WindowManager.LayoutParams.WRAP_CONTENT, height, verticalGravity, horizontalGravity, tag);
        refreshPopups(true);
    }

    // Accessors used by the listener classes of this package.

    public static AnnotationItem findAnnotation(ViewerFragment fragment, String first, String second, String third) {
        // Uses the same swapped argument order as the instance findAnnotation.
        return fragment.getDatabaseAdapter().getAnnotation(second, first, third);
    }

    public static void showCommunity(ViewerFragment fragment) {
        fragment.showCommunity();
    }

    /**
     * Reads the counter without taking the fragment's lock; volatile makes the latest write
     * visible.
     */
    public static Integer getPendingTagCount(ViewerFragment fragment) {
        return fragment.pendingTagCount;
    }

    public static Application getApplication(ViewerFragment fragment) {
        return fragment.application;
    }

    public static boolean isPageNavigating(ViewerFragment fragment) {
        return fragment.pageNavigating;
    }

    public static EBookEngine getEngine(ViewerFragment fragment) {
        return fragment.engine;
    }

    /**
     * Each setter in this block returns the value it stores, so a caller can assign and use the
     * value in one expression.
     */
    public static EBookResourceIdentifier setResourceIdentifier(ViewerFragment fragment, EBookResourceIdentifier resourceIdentifier) {
        fragment.resourceIdentifier = resourceIdentifier;
        return resourceIdentifier;
    }

    public static ThumbnailAdapter setThumbnailAdapter(ViewerFragment fragment, ThumbnailAdapter thumbnailAdapter) {
        fragment.thumbnailAdapter = thumbnailAdapter;
        return thumbnailAdapter;
    }

    /**
     * Replaces the counter outright, without the lock that TagInsertRunnable holds when it changes
     * the value.
     */
    public static Integer setPendingTagCount(ViewerFragment fragment, Integer pendingTagCount) {
        fragment.pendingTagCount = pendingTagCount;
        return pendingTagCount;
    }

    public static void togglePageGoPopup(ViewerFragment fragment) {
        fragment.togglePageGoPopup();
    }

    public static void updateSeekBarPopup(ViewerFragment fragment, int position) {
        fragment.updateSeekBarPopup(position);
    }

    public static void showAnnotationMenu(ViewerFragment fragment, Rect rect, String text) {
        fragment.showAnnotationMenu(rect, text);
    }

    public static void showHighlightMenu(ViewerFragment fragment, EBookAnnotation annotation, Rect rect) {
        fragment.showHighlightMenu(annotation, rect);
    }

    public static void updateCurrentSection(ViewerFragment fragment, EBookAnnotation annotation, String posWord, String posImage) {
        fragment.updateCurrentSection(annotation, posWord, posImage);
    }

    public static void moveToInputPageNum(ViewerFragment fragment, String input) {
        fragment.moveToInputPageNum(input);
    }

    public static void openRecord(ViewerFragment fragment, String title, EBookAnnotation annotation) {
        fragment.openRecord(title, annotation);
    }

    public static void showHyperlink(ViewerFragment fragment, String title, EBookAnnotation annotation, EBookAnnotation.Action action) {
        fragment.showHyperlink(title, annotation, action);
    }

    public static void showRecordPanel(ViewerFragment fragment, String title, EBookAnnotation annotation, String filePath, String text) {
        fragment.showRecordPanel(title, annotation, filePath, text);
    }

    public static void recordUserActivity(ViewerFragment fragment, String actionCode, String info) {
        fragment.recordUserActivity(actionCode, info);
    }

    public static void showNoticeDialog(ViewerFragment fragment, String first, String second, String third) {
        fragment.showNoticeDialog(first, second, third);
    }

    /**
     * Once this flag is cleared, refreshTagItems can post its dismissal as soon as no insert job
     * is pending.
     */
    public static boolean setMultimediaLoaded(ViewerFragment fragment, boolean multimediaLoaded) {
        fragment.multimediaLoaded = multimediaLoaded;
        return multimediaLoaded;
    }

    /**
     * Sets the page that keys the drawing file used by refreshDrawingThumbnail, showDrawingTool
     * and DrawingSaveListener.
     */
    public static int setCurrentPageIndex(ViewerFragment fragment, int currentPageIndex) {
        fragment.currentPageIndex = currentPageIndex;
        return currentPageIndex;
    }

    public static SeekBar getSeekBar(ViewerFragment fragment) {
        return fragment.seekBar;
    }

    public static void showMemo(ViewerFragment fragment, String title, EBookAnnotation annotation) {
        fragment.showMemo(title, annotation);
    }

    public static void refreshPopups(ViewerFragment fragment, boolean dismissDrawing) {
        fragment.refreshPopups(dismissDrawing);
    }

    public static void showEdunetSearch(ViewerFragment fragment) {
        fragment.showEdunetSearch();
    }

    public static void loadThumbnail(ViewerFragment fragment, int position) {
        fragment.loadThumbnail(position);
    }

    /**
     * Lets listeners mark a user-driven page move; the jump methods in this class clear the flag
     * before calling goToPage.
     */
    public static boolean setPageNavigating(ViewerFragment fragment, boolean pageNavigating) {
        fragment.pageNavigating = pageNavigating;
        return pageNavigating;
    }

    public static void showEBookSearch(ViewerFragment fragment) {
        fragment.showEBookSearch();
    }

    public static void saveDrawing(ViewerFragment fragment, int page) {
        fragment.saveDrawing(page);
    }

    public static void showDicSearch(ViewerFragment fragment) {
        fragment.showDicSearch();
    }

    public static void showDrawingTool(ViewerFragment fragment) {
        fragment.showDrawingTool();
    }

    public static void showMyFile(ViewerFragment fragment) {
        fragment.showMyFile();
    }

    public static void showFileManager(ViewerFragment fragment) {
        fragment.showFileManager();
    }

    public static void showHelp(ViewerFragment fragment) {
        fragment.showHelp();
    }

    public static ImageView getWriteImageView(ViewerFragment fragment) {
        return fragment.writeImageView;
    }

    public static BooksItem getBook(ViewerFragment fragment) {
        return fragment.book;
    }

    public static int getCurrentPageIndex(ViewerFragment fragment) {
        return fragment.currentPageIndex;
    }

    public static ImageLoader getImageLoader(ViewerFragment fragment) {
        return fragment.imageLoader;
    }

    public static EBookResourceIdentifier getResourceIdentifier(ViewerFragment fragment) {
        return fragment.resourceIdentifier;
    }

    public static String getDigitalTextbookType() {
        return digitalTextbookType;
    }

    public static void saveAnnotations(ViewerFragment fragment) {
        fragment.saveAnnotations();
    }

    public static ThumbnailAdapter getThumbnailAdapter(ViewerFragment fragment) {
        return fragment.thumbnailAdapter;
    }

    public static CircleMenuLayout getCircleMenuLayout(ViewerFragment fragment) {
        return fragment.circleMenuLayout;
    }

    public static TextView getCurrentPageText(ViewerFragment fragment) {
        return fragment.currentPageText;
    }

    public static TextView getMaxPageText(ViewerFragment fragment) {
        return fragment.maxPageText;
    }

    public static boolean isEditable(ViewerFragment fragment) {
        return fragment.editable;
    }

    public static void refreshDrawingThumbnail(ViewerFragment fragment) {
        fragment.refreshDrawingThumbnail();
    }

    public static CheckBox getBookmarkCheckBox(ViewerFragment fragment) {
        return fragment.bookmarkCheckBox;
    }

    public static View getMediaOverlayToggle(ViewerFragment fragment) {
        return fragment.mediaOverlayToggle;
    }

    public static void saveTextInput(ViewerFragment fragment) {
        fragment.saveTextInput();
    }

    public static void showFloatingMenu(ViewerFragment fragment) {
        fragment.showFloatingMenu();
    }

    public static void showNote(ViewerFragment fragment) {
        fragment.showNote();
    }


}
