/*
 * Receives the e-book engine's callbacks and turns them into work on the viewer fragment it holds:
 * load progress, page changes, annotation actions, search results, tags, taps and attachments.
 * Most callbacks reach the fragment's state through its static accessors. Several act only when
 * the book type equals ViewerFragment.digitalTextbookType, and they cast the engine to
 * FixedLayoutEngine. onPageReady relies on the thumbnail adapter that onLoadComplete sets, and it
 * saves the current reading position into the book record and the database.
 */
package app.setting;

import android.support.v4.app.FragmentActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;

import com.rensalor.android.ebook.AnnotationProvider;
import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookAnnotation.Action;
import com.rensalor.android.ebook.EBookAnnotation.Type;
import com.rensalor.android.ebook.EBookEngineClient;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubTagItem;
import com.rensalor.android.ebook.epub.FixedLayoutEngine;
import com.rensalor.android.ebook.epub.MatchItem;

import java.io.File;
import java.util.List;

import app.util.FileUtil;
import app.util.AppLog;
import app.viewer.dialog.AlertDialog2;
import app.viewer.dialog.NoPageDialogFragment;
import app.annotation.view.EBookSearchView;
import app.annotation.view.ThumbnailAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;
import kr.or.welrafen.smartedu.vc.ui.item.ThumbnailItem;
import kr.or.welrafen.smartedu.vc.ui.widget.DrawingToolView;

public class ViewerEngineClient implements EBookEngineClient {
    public final ViewerFragment viewer;

    public ViewerEngineClient(ViewerFragment viewFragment) {
        this.viewer = viewFragment;
    }

    @Override
    public void onAnnotationRectReceived() {
    }

    @Override
    public void onAnnotationSelected(final EBookAnnotation annotation, Rect rect, Action action) {
        final String userId = viewer.getApplicationManager().getRawUserId();
        final String bookId = ViewerFragment.getBook(viewer).getBookUuid();
        final String annoId = annotation.getId();

        if (action.equals(Action.OPEN)) {
            if (annotation.getType().equals(Type.HYPERLINK)) {
                ViewerFragment.showNoticeDialog(viewer, bookId, userId, annoId);
            }
        } else if (action.equals(Action.MODIFY)) {
            if (annotation.getType().equals(Type.HIGHLIGHT)) {
                ViewerFragment.showHighlightMenu(viewer, annotation, rect);
            } else if (annotation.getType().equals(Type.MEMO)) {
                ViewerFragment.showMemo(viewer, annotation.getSelectionText(), annotation);
            } else if (annotation.getType().equals(Type.HYPERLINK)) {
                // The title shown in the hyperlink dialog comes from the stored record found by
                // book, user and annotation id.
                String title = ViewerFragment.findAnnotation(viewer, bookId, userId, annoId).getAnnoTitle();
                ViewerFragment.showHyperlink(viewer, title, annotation, Action.MODIFY);
            } else if (annotation.getType().equals(Type.RECORD)) {
                ViewerFragment.openRecord(viewer, annotation.getSelectionText(), annotation);
            }
        } else if (action.equals(Action.DELETE)) {
            if (annotation.getType().equals(Type.HYPERLINK)) {
                String title = ViewerFragment.findAnnotation(viewer, bookId, userId, annoId).getAnnoTitle();
                ViewerFragment.showHyperlink(viewer, title, annotation, Action.DELETE);
            } else {
                // The stored row is marked deleted before the engine removes the drawn annotation,
                // so the saved data and the page both lose it in this one step.
                viewer.getDatabaseAdapter().markAnnotationDeleted(viewer.getApplicationManager().getRawUserId(),
                        ViewerFragment.getBook(viewer).getBookUuid(), annotation.getId());

                ViewerFragment.getEngine(viewer).deleteAnnotation(annotation, null);
            }
        }
    }

    /**
     * For digital textbooks, asks the engine for the next available item after the current index.
     * For example, from index 10 with 14 available, the dialog gets mode 2 and a
     * PageJumpActionSecond holding 14. A result of -1 gives mode 0 and no callback. Other book
     * types ignore the event.
     */
    @Override
    public void onCantGoToNext() {
        if (ViewerFragment.digitalTextbookType.equals(ViewerFragment.getBook(viewer).getType())) {
            int pageIndex = ViewerFragment.getEngine(viewer).getCurrentItemIndex();
            pageIndex = ((FixedLayoutEngine) ViewerFragment.getEngine(viewer)).getNextAvailableItem(pageIndex);

            int mode = pageIndex < 0 ? 0 : 2;
            NoPageDialogFragment dialog = NoPageDialogFragment.newInstance(viewer.getActivity(), mode);
            if (pageIndex >= 0) {
                dialog.setCallback(new PageJumpActionSecond(this, pageIndex));
            }
            dialog.show(viewer.getFragmentManager(), viewer.getString(R.string.tag_dialog_no_page));
        }
    }

    /**
     * Mirrors onCantGoToNext toward earlier items: mode 1 with a PageJumpAction when a previous
     * item exists, otherwise mode 0 with no callback.
     */
    @Override
    public void onCantGoToPrev() {
        if (ViewerFragment.digitalTextbookType.equals(ViewerFragment.getBook(viewer).getType())) {
            int pageIndex = ViewerFragment.getEngine(viewer).getCurrentItemIndex();
            pageIndex = ((FixedLayoutEngine) ViewerFragment.getEngine(viewer)).getPrevAvailableItem(pageIndex);

            int mode = pageIndex < 0 ? 0 : 1;
            NoPageDialogFragment dialog = NoPageDialogFragment.newInstance(viewer.getActivity(), mode);
            if (pageIndex >= 0) {
                dialog.setCallback(new PageJumpAction(this, pageIndex));
            }
            dialog.show(viewer.getFragmentManager(), viewer.getString(R.string.tag_dialog_no_page));
        }
    }

    @Override
    public void onResourceUnavailable(EBookResourceIdentifier id) {
        // Only digital textbooks react, showing the same no-page dialog in mode 0 with no
        // callback.
        if (ViewerFragment.digitalTextbookType.equals(ViewerFragment.getBook(viewer).getType())) {
            NoPageDialogFragment.newInstance(viewer.getActivity(), 0)
                    .show(viewer.getFragmentManager(), viewer.getString(R.string.tag_dialog_no_page));
        }
    }

    @Override
    public void onEpubTagSearchComplete() {
        ViewerFragment.setMultimediaLoaded(viewer, false);
        viewer.refreshTagItems();
    }

    @Override
    public void onEpubTagsFound(EBookResourceIdentifier id, List<EpubTagItem> itemList) {
        // Tag items are handed to the fragment's executor rather than processed on the callback
        // thread. Once the fragment is destroyed its executor is shut down and takes no more.
        if (!viewer.executor.isShutdown()) viewer.executor.submit(viewer.new TagInsertRunnable(itemList));
    }

    @Override
    public void onFirstPageHit() {
    }

    @Override
    public void onGoToPage(int pageNo) {
        viewer.moveToTocPage(pageNo);
    }

    @Override
    public void onLastPageHit() {
    }

    /**
     * In edit mode only the drawing of the page being left is saved, by its index. Otherwise
     * annotations and then text input are saved, with a debug log of the index and page count
     * between them.
     */
    @Override
    public void onLeavePage(EBookResourceIdentifier id, int index, int pageCount) {
        if (ViewerFragment.isEditable(viewer)) {
            ViewerFragment.saveDrawing(viewer, index);
        }else {
            ViewerFragment.saveAnnotations(viewer);

            AppLog.debugTagged("devuser", " 이북 페이지 이동 ===== pageNo:" + index + " pageCount : "+pageCount);

            ViewerFragment.saveTextInput(viewer);
        }
    }

    @Override
    public void onLoadComplete(EBookResourceIdentifier id) {
        // Closes the progress dialog that onLoadStarted opened.
        ViewerProgressDialog.dismissProgress();
        // Runs only until onPageReady sets the page-navigating flag. It shows the media overlay
        // toggle when the book has overlays, builds a fresh thumbnail adapter and sets the seek
        // bar maximum to the last item index; for example, 120 items give a maximum of 119.
        if (!ViewerFragment.isPageNavigating(viewer)) {
            if (ViewerFragment.getEngine(viewer).isExistMediaOverlay()) {
                ViewerFragment.getMediaOverlayToggle(viewer).setVisibility(View.VISIBLE);
            }
            ViewerFragment.setThumbnailAdapter(viewer, new ThumbnailAdapter(viewer.getActivity(),
                    ViewerFragment.getEngine(viewer)));
            ViewerFragment.getSeekBar(viewer).setMax(ViewerFragment.getEngine(viewer).getItemCount() - 1);
        }

        // The flag lets checkEdunetLink run on the first completed load only, until something
        // clears hasPendingSync.
        if (!viewer.hasPendingSync) {

            viewer.hasPendingSync = true;

            viewer.checkEdunetLink();

        }
    }

    @Override
    public void onLoadFailed(EBookResourceIdentifier id) {
    }

    @Override
    public void onLoadStarted(EBookResourceIdentifier id) {
        // The progress dialog needs an activity, so a load started while the fragment is detached
        // shows none.
        if (viewer.getActivity() != null) {
            ViewerProgressDialog.showProgress(viewer.getActivity(), -1,
                    viewer.getString(R.string.view_progress_message_default));
        }
    }

    @Override
    public void onMatchesFound(String keyword, EBookResourceIdentifier id, List<MatchItem> itemList) {
        // Matches are dropped when no search popup is found under its tag.
        EBookSearchView searchView = (EBookSearchView) viewer.findView(viewer.getString(R.string.tag_popup_search));
        if (searchView == null) return;

        searchView.addResults(itemList);
    }

    @Override
    public void onMediaOverlayStateChanged(boolean isPlaying) {
        ViewerFragment.getMediaOverlayToggle(viewer).setSelected(isPlaying);
    }

    @Override
    public AnnotationProvider getAnnotationProvider() {
        // A new provider is built on each call from the user and book that are current at that
        // moment.
        return new AnnotationProviderImpl(viewer.getActivity(), viewer.getApplicationManager().getRawUserId(),
                ViewerFragment.getBook(viewer).getBookUuid());
    }

    /**
     * Resolves the path against the book's local folder, takes the MIME type from the file
     * extension and asks the system to view the file. A file with no extension opens nothing. When
     * no app handles the intent, an alert naming the extension is shown instead.
     */
    @Override
    public void onOpenAttachement(String path) {
        File attachment = new File(ViewerFragment.getBook(viewer).getLocalPath(), path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = FileUtil.getFileExtension(attachment);
        if (extension == null) return;

        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(Uri.fromFile(attachment), mime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            viewer.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("TAG", "onOpenAttachment : ActivityNoFoundException / ViewerFragment");
            FragmentActivity activity = viewer.getActivity();

            AlertDialog2 dialog = new AlertDialog2(activity, null);
            dialog.setMessage(viewer.getString(R.string.view_dialog_message_not_found_activity, extension));
            AlertDialog2.getPositiveButton(dialog).setVisibility(View.VISIBLE);
            AlertDialog2.setPositiveListener(dialog, null);
            dialog.show();
        }
    }

    @Override
    public void onOpenDText(String path, int pageNo) {
    }

    @Override
    public void onOpenUrl(String url) {
        viewer.showBrowser(null, url, null, false);
    }

    /**
     * Updates the page labels, the seek bar, the bookmark box and the saved reading position for
     * the page the engine has just shown. The first call fills the current and maximum labels from
     * the first and last thumbnails and sets the page-navigating flag, so later calls skip that
     * step.
     */
    @Override
    public void onPageReady(EBookResourceIdentifier id, int pageIndex, int pageCount) {
        ThumbnailItem firstItem;
        ThumbnailItem lastItem;

        //thumbnail 세팅
        firstItem = (ThumbnailItem) ViewerFragment.getThumbnailAdapter(viewer).getItem(0);

        if (!ViewerFragment.isPageNavigating(viewer)) {
            lastItem = (ThumbnailItem) ViewerFragment.getThumbnailAdapter(viewer)
                    .getItem(ViewerFragment.getThumbnailAdapter(viewer).getCount() - 1);
            if (firstItem != null && lastItem != null) {
                ViewerFragment.getCurrentPageText(viewer).setText(String.valueOf(firstItem.getPageNo()));
                ViewerFragment.getMaxPageText(viewer).setText(String.valueOf(lastItem.getPageNo()));
            }
            ViewerFragment.setPageNavigating(viewer, true);
        }

        int introPage = ViewerFragment.getEngine(viewer).getIntroPageCount();
        int startNumber = ViewerFragment.getEngine(viewer).getStartPageNumber();
        int pageNumber = pageIndex;

        // Index 0 is not shifted. A positive index loses the start page number and the intro page
        // count, and loses one more when the start number is zero or negative.
        if (pageNumber > 0) {
            if (startNumber > 0) {
                pageNumber -= startNumber;
                pageNumber -= introPage;
            } else {
                pageNumber -= startNumber;
                pageNumber -= introPage;
                pageNumber--;
            }
        }
        pageNumber -= firstItem.getPageNo() < 0 ? firstItem.getPageNo() : 0;

        // Example: intro 2, start 1, first label 1 and index 5 give 5-1-2 = 2, then +2, so
        // progress 4. Intro 2, start -2, first label -1 and index 5 give 5+2-2-1 = 4, then +1 for
        // the negative label = 5, then +2-2, so progress stays 5.
        if (introPage != 0 && startNumber < 0) {
            pageNumber += introPage + startNumber;
        } else {
            pageNumber += introPage;
        }
        ViewerFragment.getSeekBar(viewer).setProgress(pageNumber);

        ViewerFragment.setResourceIdentifier(viewer, id);
        ViewerFragment.setCurrentPageIndex(viewer, pageIndex);

        if (ViewerFragment.isEditable(viewer)) {
            ViewerFragment.refreshDrawingThumbnail(viewer);
        }

        // The listener is detached while the box is set from the engine's bookmark state, so the
        // refresh is not handled as a user toggle; the fragment is attached again afterwards.
        ViewerFragment.getBookmarkCheckBox(viewer).setOnCheckedChangeListener(null);
        ViewerFragment.getBookmarkCheckBox(viewer).setChecked(ViewerFragment.getEngine(viewer).isBookmarkSet());
        ViewerFragment.getBookmarkCheckBox(viewer).setOnCheckedChangeListener(viewer);

        String viewType = ViewerFragment.getBook(viewer).getType();

        // For digital textbooks and EPUBs the identifier is cast to its specific class. Its URI,
        // item id and spine index are copied into the book record, plus the section and EPUB index
        // for textbooks. A page-rate selector, when present, adds the fragment, selector type and
        // rate. PDFs store the URI and, when there is a selector, the page index as the page
        // number.
        if (viewType.equals(EBook.EBookType.DIGITAL_TEXTBOOK.toString())) {

            boolean isEnable;

            DTextResourceIdentifier identifier = (DTextResourceIdentifier) id;

            EBookPageRateSelector selector = (EBookPageRateSelector) ViewerFragment.getEngine(viewer).getFrgSelByPage(pageIndex);

            ViewerFragment.getBook(viewer).setResourceUri(identifier.getUri());
            ViewerFragment.getBook(viewer).setResourceItemId(identifier.getItemId());
            ViewerFragment.getBook(viewer).setResourceSpineIndex(String.valueOf(identifier.getSpineIndex()));

            ViewerFragment.getBook(viewer).setResourceSectionId(identifier.getSectionId());

            ViewerFragment.getBook(viewer).setResourceEpubIndex(String.valueOf(identifier.getEpubIndex()));

            if (selector != null) {
                ViewerFragment.getBook(viewer).setFragmentFragment(selector.getFragment());
                ViewerFragment.getBook(viewer).setFragmentSelectorType(selector.getSelectorType().toString());
                ViewerFragment.getBook(viewer).setFragmentPageRate(String.valueOf(selector.getRate()));
            }

            // The overlay toggle is enabled only when the fixed-layout engine reports a playable
            // media overlay.
            isEnable = ((FixedLayoutEngine) ViewerFragment.getEngine(viewer)).isPlayableMediaOverlay();
            ViewerFragment.getMediaOverlayToggle(viewer).setEnabled(isEnable);

        } else if (viewType.equals(EBook.EBookType.EPUB.toString())) {

            boolean isEnable;
            EpubResourceIdentifier resourceIdentifier = (EpubResourceIdentifier) id;
            EBookPageRateSelector selector = (EBookPageRateSelector) ViewerFragment.getEngine(viewer)
                    .getFrgSelByPage(pageIndex);

            ViewerFragment.getBook(viewer).setResourceUri(resourceIdentifier.getUri());
            ViewerFragment.getBook(viewer).setResourceItemId(resourceIdentifier.getItemId());
            ViewerFragment.getBook(viewer).setResourceSpineIndex(String.valueOf(resourceIdentifier.getSpineIndex()));

            if (selector != null) {
                ViewerFragment.getBook(viewer).setFragmentFragment(selector.getFragment());
                ViewerFragment.getBook(viewer).setFragmentSelectorType(selector.getSelectorType().toString());
                ViewerFragment.getBook(viewer).setFragmentPageRate(String.valueOf(selector.getRate()));
            }

            // The EPUB branch also casts the engine to FixedLayoutEngine, so it requires that
            // engine type.
            isEnable = ((FixedLayoutEngine) ViewerFragment.getEngine(viewer)).isPlayableMediaOverlay();
            ViewerFragment.getMediaOverlayToggle(viewer).setEnabled(isEnable);

        } else if (viewType.equals(EBook.EBookType.PDF.toString())) {
            ViewerFragment.getBook(viewer).setResourceUri(id.getUri());

            EBookFragmentSelector frgSelector = ViewerFragment.getEngine(viewer).getFrgSelByPage(pageIndex);

            if (frgSelector != null) {
                ViewerFragment.getBook(viewer).setFragmentFragment(frgSelector.getFragment());
                ViewerFragment.getBook(viewer).setFragmentSelectorType(frgSelector.getSelectorType().toString());
                ViewerFragment.getBook(viewer).setFragmentPageNo(String.valueOf(pageIndex));

            }
        }

        // The updated book is written to the database only while an activity is attached, since
        // the database adapter is obtained from it.
        if (viewer.getActivity() != null) {
            ViewerDatabaseAdapter adapter = ViewerDatabaseAdapter.obtain(viewer.getActivity());
            adapter.updateBook(ViewerFragment.getBook(viewer));
        }
    }

    /**
     * Copies the engine's spread state onto the checkbox_side box, in landscape only. The listener
     * is detached around setChecked so the change is not taken as a user toggle.
     */
    @Override
    public void onPageSpreadStateChange(boolean isSpreaded) {
        View view = viewer.getTopToolbar();
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_side);
        if (checkBox == null) return;
        Configuration configuration = viewer.getActivity().getResources().getConfiguration();
        final int orientation = configuration.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isSpreaded);
            checkBox.setOnCheckedChangeListener(viewer);
        }
    }

    @Override
    public void onPaginationComplete() {
    }

    @Override
    public void onPaginationStarted() {
    }

    @Override
    public void onPostWedorang(String message) {
        // The message goes to a LoginCheckTask run through runOnUiThread, so it can touch views
        // whatever thread the engine calls from.
        viewer.getActivity().runOnUiThread(new LoginCheckTask(this, message));
    }

    @Override
    public void onSearchComplete(String keyword) {
        EBookSearchView searchView = (EBookSearchView) viewer.findView(viewer.getString(R.string.tag_popup_search));
        if (searchView == null) return;

        searchView.showResults();
    }

    /**
     * Builds the selection's bounding box from the smaller and larger x of the two ends, the
     * start's top and the end's bottom. For example, start (300, top 40) and end (100, bottom 100)
     * give left 100, top 40, right 300, bottom 100.
     */
    @Override
    public void onSelectionUpdated(int startX, int startTop, int startBottom, int endX, int endTop, int endBottom, String capset) {
        Rect rect = new Rect();
        rect.left = Math.min(startX, endX);
        rect.top = startTop;
        rect.right = Math.max(startX, endX);
        rect.bottom = endBottom;
        ViewerFragment.showAnnotationMenu(viewer, rect, capset);
    }

    @Override
    public void onSingleTap(int x, int y) {
        // A tap is ignored while the drawing tool popup is shown with its tool enabled.
        View view = viewer.findView(viewer.getString(R.string.tag_popup_drawing_tool));
        if (view != null && view instanceof DrawingToolView
                && !((DrawingToolView) view).isToolDisabled()) {
            return;
        }

        int height = viewer.getView().getHeight();
        int top = viewer.getTopToolbar().getMeasuredHeight();
        // The bottom band is three quarters of the top toolbar's measured height. With a view
        // height of 1000 and a toolbar height of 80, the bands are y < 80 and y > 940.
        int bottom = (int) (top * 0.75f);

        boolean shouldEvict;
        // Taps in the middle range, including the band edges, never change control. With sync off,
        // a top-band tap uses isFullScreen, and a bottom-band tap uses isToolbarUserControlled and
        // also posts a HighlightSeekRefresher. With sync on, a tap in either band uses
        // isToolbarSynced.
        if (top <= y && y <= height - bottom || !viewer.isToolbarSyncEnabled()) {
            if (y < top) {
                shouldEvict = viewer.isFullScreen();
            } else if (y > height - bottom) {
                shouldEvict = viewer.isToolbarUserControlled();
                if (viewer.getBottomToolbar() != null) {
                    viewer.getBottomToolbar().post(new HighlightSeekRefresher(this));
                }
            } else {
                shouldEvict = false;
            }
        } else {
            shouldEvict = viewer.isToolbarSynced();
        }

        if (shouldEvict) viewer.setToolbarUserControl(false);
    }

    @Override
    public void onStartDrawing() {
        ViewerFragment.showDrawingTool(viewer);
    }

    @Override
    public void onStartNote() {
        ViewerFragment.showNote(viewer);
    }
}
