/*
 * Turns a class picked in the class list dialog into a single sign-on login address that leads to
 * that class's page, and opens it with an ACTION_VIEW intent through the dialog task's viewer
 * fragment.
 */
package kr.or.welrafen.dt2018;

import android.content.Intent;
import android.net.Uri;

import kr.or.welrafen.dt2018.popup.ClassListDialog;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

/**
 * 클래스 목록에서 선택한 클래스 페이지를 열기 위한 리스너
 */
public class ClassLinkOpener implements ClassListDialog.OnClassSelectedListener {
    public final ClassListDialogTask dialogTask;

    public ClassLinkOpener(ClassListDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClassSelected(CmntMsgClassList.ClassEle itemT, String areaCode) {
        String classID = itemT.getClassId();
        // The class id fills the %1$s slot of the class page template from ServerUrls, and the
        // area code is appended as the only query parameter.
        String concatUrl = String.format(kr.or.welrafen.dt2018.url.ServerUrls.get("https://classroom.example/class/%1$s/index.do"), itemT.getClassId()) + "?areaCode=" + areaCode;

        try {
            // The class address becomes the login target, with viewer and menu parameters added
            // after it; any exception here, such as a detached fragment or no app for the intent,
            // is printed and the selection does nothing.
            Uri loginUrl = Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get("http://sso.example/nsso-authweb/logon.do?") + SsoManager.getInstance(dialogTask.viewer.getContext().getApplicationContext()).buildDefaultLoginUrl(concatUrl).concat("&viewer=ANDROID&menu=READING"));
            Intent wedorangIntent = new Intent(Intent.ACTION_VIEW);
            wedorangIntent.setData(loginUrl);
            dialogTask.viewer.startActivity(wedorangIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
