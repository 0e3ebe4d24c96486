/*
 * Re-shows the install progress dialog with the extract message and the percent captured at
 * construction. It makes the same showWithMessage call as ExtractProgressRunnable but does not
 * touch the cancel setting.
 */
package kr.or.welrafen.dt2018;

public class ExtractProgressUpdateRunnable implements Runnable {
    public final ExtractStartListener listener;
    /**
     * Passed unchanged to showWithMessage; no range check is made here.
     */
    public final int percent;

    public ExtractProgressUpdateRunnable(ExtractStartListener listener, int percent) {
        this.listener = listener;
        this.percent = percent;
    }

    @Override
    public void run() {
        // 프로그래스바의 퍼센테이지를 올려주는 로직
        String progressMessage = listener.starter.fragment.getActivity().getString(R.string.view_progress_message_extract_dtext);
        app.viewer.dialog.InstallProgressDialog.showWithMessage(listener.starter.fragment.getActivity(), percent, progressMessage);
    }
}
