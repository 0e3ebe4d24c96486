package kr.or.welrafen.dt2018.popup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

/**
 * 첨부 파일 이름 편집 창에서 EditorInfo.IME_ACTION_DONE 이 수신되면
 * 입력한 이름을 반영하고 편집 창을 닫는다.
 * <p>
 */

public class SearchActionListener implements TextView.OnEditorActionListener {

    public final DTPSendWedorangDialogFragment fragment;

    public SearchActionListener(DTPSendWedorangDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                // 입력이 비어 있으면 이벤트를 소비하고 끝낸다.
                String attachFileName = DTPSendWedorangDialogFragment.getAttachFileNameEdit(fragment).getText().toString();
                if(attachFileName.length() == 0) return true;

                // 첨부 파일 이름 처리
                DTPSendWedorangDialogFragment.getAttachNameView(fragment).setText(attachFileName);

                // 첨부 파일 이름 편집 창을 닫는다.
                DTPSendWedorangDialogFragment.closeAttachNameEditorOf(fragment);
                break;
        }
        return false;
    }
}
