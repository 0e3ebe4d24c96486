/*
 * Shows the install progress dialog with the extract message at 50 percent, with cancelling turned
 * off first. The activity is reached through listener.starter.fragment. As a Runnable it can be
 * posted to a handler.
 */
package kr.or.welrafen.dt2018;

public class ExtractProgressRunnable implements Runnable {
    public final ExtractStartListener listener;

    public ExtractProgressRunnable(ExtractStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 프로그래스바를 띄우는 로직
        app.viewer.dialog.InstallProgressDialog.getInstance(listener.starter.fragment.getActivity()).setCancelEnabled(false);
        String progressMessage = listener.starter.fragment.getActivity().getString(R.string.view_progress_message_extract_dtext);
        // 50 is the fixed percentage shown when the dialog first appears.
        app.viewer.dialog.InstallProgressDialog.showWithMessage(listener.starter.fragment.getActivity(), 50, progressMessage);
    }
}
