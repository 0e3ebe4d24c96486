/*
 * Treats the slide fragment's color-selected callback as a page choice. The string passed is used
 * as the page number, the slide is dismissed, and the active web view reloads at that page.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.popup.HighlightSlideFragment;

public class PageSelectListener implements HighlightSlideFragment.OnColorSelectedListener {
    public final ViewerFragment2 fragment;
    public final HighlightSlideFragment slideFragment;

    public PageSelectListener(ViewerFragment2 fragment, HighlightSlideFragment slideFragment) {
        this.fragment = fragment;
        this.slideFragment = slideFragment;
    }

    @Override
    public void onColorSelected(String no) {
        slideFragment.dismiss();
        // For no 3, the loaded URL ends in &page=3.
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            fragment.xwalkview.loadUrl(fragment.urlWitoutPage + "&page=" + no);
        } else {
            fragment.webview.loadUrl(fragment.urlWitoutPage + "&page=" + no);
        }
    }
}
