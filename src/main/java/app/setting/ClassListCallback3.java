/*
 * Receives the class list fetched by a ClassListTask for a ViewerFragment. A non-empty list opens
 * a MyFileView popup in the viewer and refreshes its popups. A null or empty list shows a
 * one-button alert with the empty-class-list message.
 */
package app.setting;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.annotation.view.MyFileView;
import app.async.ClassListTask;
import app.viewer.dialog.AlertDialog2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class ClassListCallback3 implements ClassListTask.ClassListCallback {
    public final ViewerFragment owner;

    public ClassListCallback3(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List<CmntMsgClassList.ClassEle> list) {
        if (list != null && list.size() > 0) {
            //
            // 수업 목록 팝업 창 열기
            //
            MyFileView view = new MyFileView(owner.getActivity(), owner.getFragmentManager(), list);
            // The popup wraps its content in width, fills the height, sits at the top and is
            // registered under the tag_popup_wedorang tag.
            owner.addPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP,
                    3, owner.getString(R.string.tag_popup_wedorang));

            // Runs after the popup is added, so the refresh includes it.
            ViewerFragment.refreshPopups(owner, true);
        } else {
            //
            // 수업이 존재하지 않습니다 팝업 창 열기
            //
            AlertDialog2 classAlertDialog = new AlertDialog2(owner.getActivity(), null);
            classAlertDialog.setMessage(owner.getString(R.string.view_dialog_message_empty_class_list));
            AlertDialog2.getPositiveButton(classAlertDialog).setVisibility(View.VISIBLE);
            // Only the positive button is shown and it gets no listener, so pressing it triggers
            // nothing beyond the dialog's own handling.
            AlertDialog2.setPositiveListener(classAlertDialog, null);
            classAlertDialog.show();
        }
    }
}
