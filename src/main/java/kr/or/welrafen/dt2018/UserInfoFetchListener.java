/*
 * Fills the setting dialog's user info from the server's profile reply. Missing fields become
 * empty strings. On an unknown device ID with an action listener set, it shows the logout message
 * and dismisses the dialog. The progress bar is hidden on every path. The dialog's user-info
 * listener then receives the request ID and the current userInfo, whatever the outcome.
 */
package kr.or.welrafen.dt2018;

import android.view.View;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.download.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFetchListener implements RequestTask.RequestCompleteListener {

	public final SettingDialogFragment userInfoManager;
	public final String requestId;

	public UserInfoFetchListener(SettingDialogFragment activity, String requestId) {
		this.userInfoManager = activity;
		this.requestId = requestId;
	}

	@Override
	public void onCompleteListener(DTextMsg.DTextMsgResult result) {
		if (result.isSuccess) {
			try {
				String jsonStr = result.data;
				JSONObject jobj = new JSONObject(jsonStr);
				String name = jobj.has("name") ? jobj.getString("name") : "";
				String gradeGroup = jobj.has("gradeGroup") ? jobj.getString("gradeGroup") : "";
				String grade = "", school = "";
				// For the gradeGroup 기타, grade and school stay empty even when the reply contains
				// them.
				if (!"기타".equals(gradeGroup)) {
					grade = jobj.has("schoolGrade") ? jobj.getString("schoolGrade") : "";
					school = jobj.has("schoolName") ? jobj.getString("schoolName") : "";
				}
				String picture = jobj.has("picture") ? jobj.getString("picture") : "";

				String toastMsg = name + "님 (" + BookFileManager.getInstance().userid + ")";
				// Spaces become U+00A0 non-breaking spaces, so line wrapping cannot split the name
				// and ID apart.
				toastMsg = toastMsg.replace(" ", "\u00A0");

				// Created only when absent; on a parse failure or server error userInfo may still
				// be null when handed to the listener.
				if (userInfoManager.userInfo == null) {
					userInfoManager.userInfo = new ServerData.UserInfo();
				}
				userInfoManager.userInfo.userId = BookFileManager.getInstance().userid;
				userInfoManager.userInfo.gradeGroup = gradeGroup;
				userInfoManager.userInfo.schoolGrade = grade;
				userInfoManager.userInfo.name = name;
				userInfoManager.userInfo.picture = picture;
				userInfoManager.userInfo.schoolName = school;

			} catch (JSONException e) {
				// A parse failure is only logged; execution still falls through to hide the
				// progress bar and notify the listener.
				app.util.AppLog.logError(e.toString());
			}
		} else {
			if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
				// Without an action listener the logout case does nothing here and the dialog
				// stays open.
				if (userInfoManager.actionListener != null) {
					userInfoManager.actionListener.onShowLogoutMessage();
					userInfoManager.dismiss();
				}
			}
		}
		// 결과를 받으면 progress 사라지게 하고
		userInfoManager.progressBar.setVisibility(View.GONE);

		// from setting dialog fragment
		SettingDialogFragment.getUserInfoListener(userInfoManager).onUserInfoLoaded(requestId, userInfoManager.userInfo);
	}
}
