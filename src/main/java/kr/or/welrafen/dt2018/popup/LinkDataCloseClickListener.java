/*
 * Closes the link data slide dialog that owns the given pager adapter when a page's close button
 * is tapped, without calling the dialog's selection listener.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

/**
 *
 * 링크 데이터 팝업 종료 클릭 리스너
 * 
 */
public class LinkDataCloseClickListener implements View.OnClickListener {

    public final LinkDataSlideDialog.LinkDataSlideAdapter adapter;

    public LinkDataCloseClickListener(LinkDataSlideDialog.LinkDataSlideAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.dialog.dismiss();
    }
}
