package kr.or.welrafen.dt2018;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import d.e.a.b.f_2;
import app.util.e_2;
import kr.or.welrafen.dt2018.control.DTPBasicMenuLayout;
import kr.or.welrafen.dt2018.model.MenuNode;

public class BasicMenuListener implements DTPBasicMenuLayout.MenuItemClickListener {
    public final ViewerFragment2 fragment;

    public BasicMenuListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrevClick() {
        e_2.a(f_2.a, "onPrevPageClick()");
        fragment.dismissPopups();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            fragment.xwalkview.load("javascript:$('#btnSlideLeft').trigger('click');", null);
        } else {
            fragment.webview.loadUrl("javascript:$('#btnSlideLeft').trigger('click');");
        }
    }

    @Override
    public void onNextClick() {
        e_2.a(f_2.a, "onNextPageClick()");
        fragment.dismissPopups();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            fragment.xwalkview.load("javascript:$('#btnSlideRight').trigger('click');", null);
        } else {
            fragment.webview.loadUrl("javascript:$('#btnSlideRight').trigger('click');");
        }
    }

    @Override
    public void onThumbnailClick() {
        e_2.a(f_2.a, "onThumnailButtonClick()");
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
        MenuNode item = this.fragment.mBasicMenuLayout.getMenuItem(position);
        this.fragment.callMenu(item.getName(), view);
    }

    @Override
    public void onPageSelected(int pageno) {
        e_2.a(f_2.a, "onPageMoveButtonClick()");
        //keypad focus out
        InputMethodManager imm =
                (InputMethodManager)this.fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.fragment.mPageEditBasic != null) {
            imm.hideSoftInputFromWindow(this.fragment.mPageEditBasic.getWindowToken(), 0);
            this.fragment.mPageEditBasic.setText("");
        }

        this.fragment.dismissPopups();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            fragment.xwalkview.load("javascript:parent.GO_PAGE_LOAD(" + pageno + ");", null);
        } else {
            fragment.webview.loadUrl("javascript:parent.GO_PAGE_LOAD(" + pageno + ");");
        }
    }
}
