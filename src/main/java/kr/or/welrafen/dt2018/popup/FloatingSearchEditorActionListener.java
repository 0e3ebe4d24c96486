package kr.or.welrafen.dt2018.popup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key in the address box does what the search button does: load the typed
 * address and hide the keyboard.
 */
public class FloatingSearchEditorActionListener implements TextView.OnEditorActionListener {
    public final FloatingBrowserView view;

    public FloatingSearchEditorActionListener(FloatingBrowserView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        view.onClick(view.searchButton);
        return true;
    }
}
