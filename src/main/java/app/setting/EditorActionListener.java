package app.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * {@link #EditorActionListener}는 키보드 입력 완료(DONE) 처리를 위한 구현을 정의한다.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {

    public final ServerBookFragment fragment;

    /**
     * {@link #EditorActionListener}객체를 생성한다.
     *
     * @param fragment ServerBookFragment
     */
    public EditorActionListener(ServerBookFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the DONE action reloads server books, with a null argument. Returning false reports
        // the action as not consumed, so default handling still runs.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            fragment.loadServerBooks(null);
        }
        return false;
    }
}
