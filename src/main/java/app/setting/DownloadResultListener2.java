/*
 * Refreshes the server book list when a BookListTask2 finishes. The fragment's list is cleared,
 * then refilled from AppManager's server books only on success. Either way, the fragment state is
 * set to 2 and the adapter is notified.
 */
package app.setting;

import app.async.BookListTask2;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

/**
 * {@link BookListTask2}로부터 수신한 결과의 처리를 위한 Listener.
 */
public class DownloadResultListener2 implements BookListTask2.BookListCallback {

    public final ServerBookFragment fragment;

    /**
     * {@link #DownloadResultListener2}객체를 생성한다.
     *
     * @param fragment ServerBookFragment
     */
    public DownloadResultListener2(ServerBookFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * @see app.async.BookListTask2.ResultCallback#onResult(kr.or.welrafen.smartedu.vc.io.message.DTextMsg.DTextMsgResult)
     */
    @Override
    public void onResult(DTextMsg.DTextMsgResult msgResult) {
        // Clearing first means a failed request leaves an empty list rather than old entries.
        ServerBookFragment.getServerBooks(fragment).clear();
        if (msgResult.isSuccess) {
            ServerBookFragment.getServerBooks(fragment).addAll(AppManager.getInstance(fragment.getActivity()).getServerBooks());
        }
        // State 2 is set on both success and failure.
        ServerBookFragment.invokeSetState(fragment, 2);
        // The notify comes after the list has changed, so the adapter redraws the new contents.
        ServerBookFragment.getBookAdapter(fragment).notifyDataSetChanged();
    }
}
