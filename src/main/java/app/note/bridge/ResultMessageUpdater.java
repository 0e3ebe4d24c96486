/*
 * Runnable that ends an import's progress display and shows an alert for a failing result code.
 * Codes -1, -2 and -3 each show their own fixed Korean message on the import task's activity. Any
 * other code shows no alert. The progress dialog is dismissed after the switch in every case.
 */
package app.note.bridge;

import android.view.View;
import android.widget.Button;

import app.note.epub.export.EpubProgressDialog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class ResultMessageUpdater implements Runnable {
    public final ImportCallback owner;
    public final int resultCode;

    public ResultMessageUpdater(ImportCallback owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // Every case builds its dialog the same way. If checkVisibility reports GONE, only the
        // positive button gets the single blue style. Otherwise a second button is created and the
        // pair gets the left and right styles.
        switch (this.resultCode) {
            case -1:
                final ViewerAlertDialog dialog = StringUtils.createDialog(NoteJsBridge.activityOf(this.owner.task.owner), null, "책장 등록 오류.");
                if (StringUtils.checkVisibility(dialog, View.VISIBLE, dialog) == View.GONE) {
                    Button button = ViewerAlertDialog.getPositiveButton(dialog);
                    StringUtils.styleButton(button, R.drawable.bt_popup_bottom_blue, dialog, null);
                    // The case ends with break rather than return, so the dismissal below still
                    // runs.
                    break;
                }
                StringUtils.styleButton(StringUtils.createButton(dialog, R.drawable.bt_popup_bottom_right, dialog), R.drawable.bt_popup_bottom_left, dialog, null);
                break;
            case -2:
                ViewerAlertDialog dialog2 = StringUtils.createDialog(NoteJsBridge.activityOf(this.owner.task.owner), null, "중복된 콘텐츠입니다.");
                if (StringUtils.checkVisibility(dialog2, View.VISIBLE, dialog2) == View.GONE) {
                    Button button2 = ViewerAlertDialog.getPositiveButton(dialog2);
                    StringUtils.styleButton(button2, R.drawable.bt_popup_bottom_blue, dialog2, null);
                    break;
                }
                StringUtils.styleButton(StringUtils.createButton(dialog2, R.drawable.bt_popup_bottom_right, dialog2), R.drawable.bt_popup_bottom_left, dialog2, null);
                break;
            case -3:
                ViewerAlertDialog dialog3 = StringUtils.createDialog(NoteJsBridge.activityOf(this.owner.task.owner), null, "잘못된 콘텐츠입니다.");
                if (StringUtils.checkVisibility(dialog3, View.VISIBLE, dialog3) == View.GONE) {
                    Button button3 = ViewerAlertDialog.getPositiveButton(dialog3);
                    StringUtils.styleButton(button3, R.drawable.bt_popup_bottom_blue, dialog3, null);
                    break;
                }
                StringUtils.styleButton(StringUtils.createButton(dialog3, R.drawable.bt_popup_bottom_right, dialog3), R.drawable.bt_popup_bottom_left, dialog3, null);
                break;
        }

        // This runs for every result code, so the progress display also closes when no alert is
        // shown.
        EpubProgressDialog.dismissProgress();
    }
}
