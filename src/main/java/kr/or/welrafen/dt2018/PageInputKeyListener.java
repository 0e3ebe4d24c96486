/*
 * Jumps the viewer to the page number typed in the page field when Enter is pressed. It hides the
 * keyboard, clears the field and dismisses popups before telling the page script to load the page,
 * using the Crosswalk view on legacy Android and the WebView otherwise.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Event listener fired when the user types in the Page text field
 */
public class PageInputKeyListener implements View.OnKeyListener {
    public final ViewerFragment2 fragment;

    /**
     * Constructor
     */
    public PageInputKeyListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean condition = false;

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // The page jump runs on key release only, but both the press and the release of Enter
            // are consumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int pageNum;
                try {
                    // Surrounding spaces are trimmed, e.g. " 12 " becomes 12 and loads
                    // GO_PAGE_LOAD(12). Empty or non-numeric text consumes the key and leaves the
                    // field untouched.
                    pageNum = Integer.parseInt(fragment.mPageEditCir.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // no valid page number entered
                    return true;
                }

                InputMethodManager inputManager = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (null != inputManager && null != fragment.mPageEditCir) {
                    inputManager.hideSoftInputFromWindow(fragment.mPageEditCir.getWindowToken(), 0);
                    fragment.mPageEditCir.setText("");
                }

                fragment.dismissPopups();

                if (ViewerConstants.IS_LEGACY_ANDROID) {
                    fragment.xwalkview.load("javascript:parent.GO_PAGE_LOAD(" + pageNum + ");", null);
                } else {
                    fragment.webview.loadUrl("javascript:parent.GO_PAGE_LOAD(" + pageNum + ");");
                }
            }

            condition = true;
        }

        // True only for Enter, so other keys reach the field normally.
        return condition;
    }
}
