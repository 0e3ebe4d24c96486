/*
 * Shows the class list dialog over the viewer's activity, starting from an empty class list, and
 * routes a selected class to ClassLinkOpener, which opens that class's page.
 */
package kr.or.welrafen.dt2018;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.popup.ClassListDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

/**
 * @brief 클래스 목록을 다이얼로그로 표시 하기 위한 작업
 */
public class ClassListDialogTask implements Runnable {
    public final ViewerFragment2 viewer;

    public ClassListDialogTask(ViewerFragment2 viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        // The viewer must be attached, since its activity supplies the fragment manager.
        android.support.v4.app.FragmentManager fm = viewer.getActivity().getSupportFragmentManager();
        ClassListDialog dialog = ClassListDialog.newInstance();
        dialog.setClassList(new ArrayList<CmntMsgClassList.ClassEle>());
        dialog.setListener(new ClassLinkOpener(this));
        dialog.show(fm, "wedorang_class_list_fragment");
    }

}
