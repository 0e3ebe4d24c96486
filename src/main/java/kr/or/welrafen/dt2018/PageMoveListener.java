/*
 * Moves the viewer to a page chosen in the memo slide dialog: it closes the dialog and reloads the
 * page URL with a page parameter.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.popup.MemoSlideDialog;

public class PageMoveListener implements MemoSlideDialog.OnPageMoveListener {
    public final ViewerFragment2 fragment;
    public final MemoSlideDialog pageDialog;

    public PageMoveListener(ViewerFragment2 fragment, MemoSlideDialog pageDialog) {
        this.fragment = fragment;
        this.pageDialog = pageDialog;
    }

    @Override
    public void onPageMove(String no) {
        pageDialog.dismiss();
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            // The number is appended unchanged, so no 5 loads urlWitoutPage plus &page=5.
            fragment.xwalkview.loadUrl(fragment.urlWitoutPage + "&page=" + no);
        } else {
            fragment.webview.loadUrl(fragment.urlWitoutPage + "&page=" + no);
        }
    }
}
