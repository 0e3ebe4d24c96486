/*
 * Lets the user type a page number in the viewer's page field and press Enter to go to that page.
 * The number is parsed, the soft keyboard is hidden and the field is cleared, open popups are
 * dismissed, and the page is loaded by running a JavaScript call in whichever web view the
 * platform uses.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Jump to the page that user requested
 *
 */
public class PageJumpKeyListener implements View.OnKeyListener {
    public final ViewerFragment2 fragment;

    public PageJumpKeyListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only the key release acts, so one press does not jump twice; the down event is still
            // consumed by the return below.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Text that is empty or not a number is ignored, and the key is still consumed.
                int page;
                try {
                    page = Integer.parseInt(fragment.mPageEditBasic
                            .getText().toString().trim());
                } catch (NumberFormatException e) {
                    return true;
                }

                InputMethodManager imm = (InputMethodManager)
                        fragment.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm != null && fragment.mPageEditBasic != null) {
                    imm.hideSoftInputFromWindow(fragment.mPageEditBasic
                            .getWindowToken(), 0);
                    fragment.mPageEditBasic.setText("");
                }

                fragment.dismissPopups();

                // Legacy Android loads through xwalkview and other versions through webview. Both
                // run the same script, so page 12 gives "javascript:parent.GO_PAGE_LOAD(12);".
                if (ViewerConstants.IS_LEGACY_ANDROID) {
                    fragment.xwalkview.load("javascript:parent.GO_PAGE_LOAD("
                            + page + ");", null);
                } else {
                    fragment.webview.loadUrl("javascript:parent.GO_PAGE_LOAD("
                            + page + ");");
                }
            }
            // Every Enter event is consumed; other keys return false so the field handles them as
            // usual.
            return true;
        }
        return false;
    }
}
