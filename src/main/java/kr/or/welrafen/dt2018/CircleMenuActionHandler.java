/*
 * Routes events from the circular viewer menu (DTPCircleMenuLayout) to the ViewerFragment2 it was
 * built with. Previous, next, thumbnail and page-move events first close the fragment's popups.
 * They then run a JavaScript snippet in the page: through xwalkview.load when
 * ViewerConstants.IS_LEGACY_ANDROID is set, otherwise through webview.loadUrl. Menu item taps look
 * up the MenuNode at the tapped position and pass its name to callMenu, while center taps do
 * nothing.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.AppLog;
import kr.or.welrafen.dt2018.control.DTPCircleMenuLayout;
import kr.or.welrafen.dt2018.model.MenuNode;

// View Event Hnadler
public class CircleMenuActionHandler implements DTPCircleMenuLayout.OnMenuItemClickListener {
    public final ViewerFragment2 viewerFragment;

    public CircleMenuActionHandler(ViewerFragment2 viewerFragment2) {
        this.viewerFragment = viewerFragment2;
    }

    @Override
    public void onPrevPageClick2() {
        AppLog.debugTagged(com.nostra13.universalimageloader.core.ImageLoader.TAG, "onPrevPageClick()");
        viewerFragment.dismissPopups();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            // Page turning is done by firing a click on the page's #btnSlideLeft element, so the
            // page's own handler decides what "previous" means.
            viewerFragment.xwalkview.load("javascript:$('#btnSlideLeft').trigger('click');", null);
        } else {
            viewerFragment.webview.loadUrl("javascript:$('#btnSlideLeft').trigger('click');");
        }
    }

    @Override
    public void onPageMoveRequested(int pageNo) {
        AppLog.debugTagged(com.nostra13.universalimageloader.core.ImageLoader.TAG, "onPageMoveButtonClick()");

        // getSystemService can return null, so the keyboard is hidden and the page field cleared
        // only when both the service and mPageEditCir exist.
        InputMethodManager inputMethodManager = (InputMethodManager) viewerFragment.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (viewerFragment.mPageEditCir != null) {
                inputMethodManager.hideSoftInputFromWindow(viewerFragment.mPageEditCir.getWindowToken(), 0);
                // Clearing the field means the next page entry starts empty.
                viewerFragment.mPageEditCir.setText("");
            }
        }

        viewerFragment.dismissPopups();

        if (ViewerConstants.IS_LEGACY_ANDROID) {
            // pageNo is concatenated as a bare number, e.g. 12 gives
            // "javascript:parent.GO_PAGE_LOAD(12);", which calls the function on the parent frame.
            viewerFragment.xwalkview.load("javascript:parent.GO_PAGE_LOAD(" + pageNo + ");", null);
        } else {
            viewerFragment.webview.loadUrl("javascript:parent.GO_PAGE_LOAD(" + pageNo + ");");
        }

    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos comes straight from the layout and the returned MenuNode is dereferenced, so
        // getMenuItem must yield a node for every position the layout reports.
        MenuNode item = viewerFragment.mCircleMenuLayout.getMenuItem(pos);
        viewerFragment.callMenu(item.getName(), view);
    }

    @Override
    public void onThumbnailClick() {
        AppLog.debugTagged(com.nostra13.universalimageloader.core.ImageLoader.TAG, "onThumnailButtonClick()");

        viewerFragment.dismissPopups();

        if (ViewerConstants.IS_LEGACY_ANDROID) {
            viewerFragment.xwalkview.load("javascript:$('#btn_thumbnail').trigger('click');", null);
        } else {
            viewerFragment.webview.loadUrl("javascript:$('#btn_thumbnail').trigger('click');");
        }
    }

    @Override
    public void onCenterClick(View view) {
    }

    @Override
    public void onNextPageClick2() {
        AppLog.debugTagged(com.nostra13.universalimageloader.core.ImageLoader.TAG, "onNextPageClick()");
        viewerFragment.dismissPopups();

        if (ViewerConstants.IS_LEGACY_ANDROID) {
            viewerFragment.xwalkview.load("javascript:$('#btnSlideRight').trigger('click');", null);
        } else {
            viewerFragment.webview.loadUrl("javascript:$('#btnSlideRight').trigger('click');");
        }
    }
}
