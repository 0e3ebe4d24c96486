package kr.or.welrafen.dt2018.popup;

import android.app.Dialog;
import android.view.View;

/**
 * 00) ButtonClickListener 설명:  생성된 OK 버튼이 눌렸을 때의 행위를 제공.
 * <p>
 */

public class ButtonClickListener implements View.OnClickListener {

    public final ViewerAlertDialog dialog;

    public ButtonClickListener(ViewerAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // 확인 리스너가 있으면 호출한 뒤 다이얼로그를 닫는다.
        if (ViewerAlertDialog.getPositiveListener(dialog) != null) {
            ViewerAlertDialog.getPositiveListener(dialog).onClick(dialog, Dialog.BUTTON_POSITIVE);
        }

        dialog.dismiss();
    }
}
