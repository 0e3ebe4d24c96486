/*
 * Turns taps on the basic menu bar into actions on the viewer fragment's page. Each navigation
 * callback first closes open popups, then runs a jQuery click on a page button through a
 * javascript: URL. It uses the legacy xwalk view when ViewerConstants.IS_LEGACY_ANDROID is set and
 * the platform web view otherwise. List items are looked up by position and passed by name to the
 * fragment's menu dispatcher.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.AppLog;
import kr.or.welrafen.dt2018.control.DTPBasicMenuLayout;
import kr.or.welrafen.dt2018.model.MenuNode;

public class BasicMenuListener implements DTPBasicMenuLayout.MenuItemClickListener {
    public final ViewerFragment2 fragment;

    public BasicMenuListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrevClick() {
        AppLog.debugTagged(ImageLoader.TAG, "onPrevPageClick()");
        fragment.dismissPopups();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            // The legacy view takes the script through load with a null second argument; both
            // branches must stay in step so either view gets the same click.
            fragment.xwalkview.load("javascript:$('#btnSlideLeft').trigger('click');", null);
        } else {
            fragment.webview.loadUrl("javascript:$('#btnSlideLeft').trigger('click');");
        }
    }

    @Override
    public void onNextClick() {
        AppLog.debugTagged(ImageLoader.TAG, "onNextPageClick()");
        fragment.dismissPopups();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            fragment.xwalkview.load("javascript:$('#btnSlideRight').trigger('click');", null);
        } else {
            fragment.webview.loadUrl("javascript:$('#btnSlideRight').trigger('click');");
        }
    }

    @Override
    public void onThumbnailClick() {
        AppLog.debugTagged(ImageLoader.TAG, "onThumnailButtonClick()");
        fragment.dismissPopups();

        if (ViewerConstants.IS_LEGACY_ANDROID) {
            fragment.xwalkview.load("javascript:$('#btn_thumbnail').trigger('click');", null);
        } else {
            fragment.webview.loadUrl("javascript:$('#btn_thumbnail').trigger('click');");
        }
    }

    @Override
    public void onCenterClick(View view) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the menu layout's own items, so it must fall within that list.
        MenuNode item = this.fragment.mBasicMenuLayout.getMenuItem(position);
        this.fragment.callMenu(item.getName(), view);
    }

    @Override
    public void onPageSelected(int pageno) {
        AppLog.debugTagged(ImageLoader.TAG, "onPageMoveButtonClick()");
        //keypad focus out
        InputMethodManager imm =
                (InputMethodManager)this.fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden and the typed page number cleared before the jump, and only when
        // the input manager and the edit field both exist.
        if (imm != null && this.fragment.mPageEditBasic != null) {
            imm.hideSoftInputFromWindow(this.fragment.mPageEditBasic.getWindowToken(), 0);
            this.fragment.mPageEditBasic.setText("");
        }

        this.fragment.dismissPopups();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            // The page number is joined into the script as is; pageno 12 gives
            // javascript:parent.GO_PAGE_LOAD(12);.
            fragment.xwalkview.load("javascript:parent.GO_PAGE_LOAD(" + pageno + ");", null);
        } else {
            fragment.webview.loadUrl("javascript:parent.GO_PAGE_LOAD(" + pageno + ");");
        }
    }
}
