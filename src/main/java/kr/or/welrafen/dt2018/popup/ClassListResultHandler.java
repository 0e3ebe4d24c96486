/*
 * Applies the result of a ClassListTask to its ClassListDialog on three paths: a null list shows a
 * failure alert, an empty list clears the list view and shows a not-found message in the area
 * text, and a non-empty list becomes the dialog's classList and the source of its adapter.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.DtpClassListAdapter;
import app.async.ClassListTask;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList.ClassEle;

/**
 * 리턴 된 클래스 리스트 처리.
 */
public class ClassListResultHandler implements ClassListTask.ClassListCallback {

    public final ClassListDialog dialog;

    public ClassListResultHandler(ClassListDialog owner) {
        this.dialog = owner;
    }

    /**
     * 리턴 된 클래스 리스트를 리스트뷰에 보여준다.
     *
     * @param classList 클래스 리스트
     */
    @Override
    public void onResult(List<ClassEle> classList) {
        if (null != classList) {
            if (classList.size() > 0) {
                // 클래스 리스트가 있을경우.
                dialog.setClassList(classList);
                // 클래스 그룹네임 리스트.
                List<String> groupNames = new ArrayList<>();

                // Group names are collected in classList order, which keeps adapter positions
                // equal to classList indexes for the confirm button.
                for (ClassEle classEle : (List<ClassEle>) ClassListDialog.getClassList(dialog)) {
                    groupNames.add(classEle.getGroupName());
                }

                DtpClassListAdapter adapter = new DtpClassListAdapter(dialog.getContext(), groupNames);
                // Preselects the last entry; with three classes the selected position is 2, and
                // ScrollToLastRunnable is posted so the scroll runs after the list view has its
                // new adapter.
                adapter.setSelectedPosition(groupNames.size() - 1);
                ClassListDialog.getListView(dialog).setAdapter(adapter);
                ClassListDialog.getListView(dialog).setItemsCanFocus(false);

                ClassListDialog.getListView(dialog).post(new ScrollToLastRunnable(this, adapter));

            } else {
                //클래스 리스트가 없을경우.
                ClassListDialog.getListView(dialog).setAdapter(null);
                ClassListDialog.getAreaText(dialog).setVisibility(View.VISIBLE);
                ClassListDialog.getAreaText(dialog).setText(R.string.text_wedorang_class_not_found);
            }
        } else {
            try {
                ViewerAlertDialog alert = new ViewerAlertDialog(dialog.getActivity(), null);
                alert.setMessage(dialog.getContext().getString(R.string.text_get_class_list_fail));
                ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
                // With the negative button gone the positive one gets the single bottom button
                // background; otherwise the two get the right and left backgrounds.
                if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE) {
                    ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
                } else {
                    ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                    ViewerAlertDialog.getNegativeButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                }
                ViewerAlertDialog.setPositiveListener(alert, null);
                alert.show();

            } catch (Exception e) {
                // Any exception while building or showing the alert is printed and not rethrown.
                e.printStackTrace();
            }


        }
    }
}
