/*
 * Handles the result of a BookListTask2 download-list request for a DTextDetailFragment. On
 * success it opens the download screen for the stored key and item indexes. Otherwise it shows a
 * warning with the download-list alert message.
 */
package app.setting;

import android.view.View;

import app.async.BookListTask2;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class DownloadResultCallback implements BookListTask2.BookListCallback {

    public final DTextDetailFragment owner;
    public final String key;
    /**
     * Passed on as given, together with key, to callShowDownloadFragment.
     */
    public final int[] indexes;

    public DownloadResultCallback(DTextDetailFragment owner, String key, int[] indexes) {
        this.owner = owner;
        this.key = key;
        this.indexes = indexes;
    }

    @Override
    public void onResult(DTextMsg.DTextMsgResult result) {
        // The result must be non-null; reading isSuccess on a null result throws a
        // NullPointerException.
        if (result.isSuccess) {
            // 다운로드 진행
            DTextDetailFragment.callShowDownloadFragment(owner, key, indexes);
        } else {
            //
            // 다운로드 목록 요청 실패.
            //
            ViewerAlertDialog warningDialog = new ViewerAlertDialog(owner.getActivity(), null);
            warningDialog.setMessage(owner.getActivity().getString(R.string.view_dialog_message_alert_download_list));
            ViewerAlertDialog.getPositiveButton(warningDialog).setVisibility(View.VISIBLE);

            // Button styling depends on the negative button: alone, the positive one gets the blue
            // drawable; otherwise the two are styled as a right and left pair.
            if (ViewerAlertDialog.getNegativeButton(warningDialog).getVisibility() == View.GONE) {
                StringUtils.styleAndShow(ViewerAlertDialog.getPositiveButton(warningDialog), R.drawable.bt_popup_bottom_blue, warningDialog, null);
            } else {
                StringUtils.styleAndShow(StringUtils.stylePositiveGetNegative(warningDialog, R.drawable.bt_popup_bottom_right, warningDialog), R.drawable.bt_popup_bottom_left, warningDialog, null);
            }
        }
    }
}
