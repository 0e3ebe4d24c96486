package kr.or.welrafen.dt2018.popup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key in the address box does what the search button does: load the typed
 * address and hide the keyboard.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final BrowserDialogFragment fragment;

    public SearchEditorActionListener(BrowserDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        fragment.onClick(fragment.searchButton);
        return true;
    }
}
