/*
 * Runnable that shows the fragment's message popup with the no-memo string resource text.
 */
package kr.or.welrafen.dt2018;

public class ShowNoMemoMessageTask implements Runnable {
    public final ViewerFragment2 fragment;

    public ShowNoMemoMessageTask(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showMessagePopup(fragment.getString(R.string.view_dialog_message_no_memo));
    }
}
