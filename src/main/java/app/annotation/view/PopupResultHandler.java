/*
 * Receives the address resolved for an EdunetView and either builds its web view or closes the
 * view and sets up a warning dialog.
 */
package app.annotation.view;

import android.view.View;
import android.widget.Button;

import app.async.UrlResultTask;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class PopupResultHandler implements UrlResultTask.ResultListener {
    public final EdunetView owner;

    @Override
    public void onResult(String result) {
        // The result is stored before it is checked, so the view's url holds it in both branches.
        EdunetView.setUrl(owner, result);
        // "".endsWith(x) is true only when x is empty, so initView runs for any non-null,
        // non-empty result, while "" or null takes the close branch.
        if (EdunetView.getUrl(owner) != null && !"".endsWith(EdunetView.getUrl(owner))) {
            EdunetView.initView(owner);
        } else {
            EdunetView.closeView(owner);
            // 웹 리소스 로딩 실패 경고창 -- [시작] //
            ViewerAlertDialog dialog = new ViewerAlertDialog(owner.getContext(), null);
            dialog.setMessage(owner.getContext().getString(R.string.view_dialog_message_edurd_empty));

            Button btnOK = ViewerAlertDialog.getPositiveButton(dialog);
            // The positive button is always shown.
            btnOK.setVisibility(View.VISIBLE);

            Button btnNo = ViewerAlertDialog.getNegativeButton(dialog);
            Button commitButton;
            int buttonStyle;
            // When the negative button is hidden, the positive button alone becomes the commit
            // button with the blue bottom background; otherwise StringUtils.selectButton supplies
            // the commit button and the left-side style is applied.
            if (btnNo.getVisibility() == View.GONE) {
                commitButton = ViewerAlertDialog.getPositiveButton(dialog);
                buttonStyle = R.drawable.bt_popup_bottom_blue;
            } else { // 두 개 버튼
                commitButton = StringUtils.selectButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
                buttonStyle = R.drawable.bt_popup_bottom_left;
            }
            StringUtils.applyButtonStyle(commitButton, buttonStyle, dialog, null);
            // 경고창 -- [ 끝 ] //
        }
    }

    /**
     * view must not be null, since onResult uses it on every call.
     */
    public PopupResultHandler(EdunetView view) {
        this.owner = view;
    }
}
