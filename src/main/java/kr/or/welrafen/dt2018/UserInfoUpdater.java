/*
 * Parses the user-info JSON on the UI thread and fills the name and school views of the dialog
 * reached through resultListener.settingsDialog. It then copies the same values into the dialog's
 * userInfo, creating that object if it is null. Keys that are absent stay empty strings. A
 * JSONException is logged, and any steps after the failing call are skipped.
 */
package kr.or.welrafen.dt2018;

import app.util.AppLog;
import kr.or.welrafen.dt2018.file.BookFileManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class make ui view data from message class
 */
public class UserInfoUpdater implements Runnable {
    public final UserInfoResultListener resultListener;
    public final String jsonText;

    public UserInfoUpdater(UserInfoResultListener resultListener, String jsonText) {
        this.resultListener = resultListener;
        this.jsonText = jsonText;
    }

    @Override
    public void run() {
        try {
            JSONObject jobj = new JSONObject(jsonText);

            String name = "";
            String gradeGroup = "";
            String schoolGrade = "";
            String picture = "";
            String schoolName = "";


            if (jobj.has("name")) {
                name = jobj.getString("name");
            }

            if (jobj.has("gradeGroup")) {
                gradeGroup = jobj.getString("gradeGroup");
            }

            // When gradeGroup is "기타", schoolGrade and schoolName stay empty even if the JSON has
            // them.
            if ("기타".equals(gradeGroup)) {
                schoolGrade = "";
                schoolName = "";
            } else {
                if (jobj.has("schoolGrade")) {
                    schoolGrade = jobj.getString("schoolGrade");
                }

                if (jobj.has("schoolName")) {
                    schoolName = jobj.getString("schoolName");
                }
            }
            if(jobj.has("picture")){
                picture = jobj.getString("picture");
            }

            // For example, name "Kim A" and stored userid "u1" give "Kim A님 (u1)". Every space
            // then becomes a no-break space (U+00A0), so the TextView will not wrap inside the
            // label.
            String userInfo = new StringBuilder().append(name).append("님 (")
                    .append(BookFileManager.getInstance().userid).append(")").toString().replace(" ", "\u00A0");
            resultListener.settingsDialog.userNameView.setText(userInfo);

            // There are three layouts. "기타" clears the school text. A schoolGrade of "0" shows the
            // school name alone. Otherwise "X School" with "3" shows "X School / 3학년", and an
            // absent grade shows "X School / 학년".
            if ("기타".equals(gradeGroup)) {
                resultListener.settingsDialog.schoolNameView.setText("");
            } else if ("0".equals(schoolGrade)) {
                resultListener.settingsDialog.schoolNameView.setText(new StringBuilder().append(schoolName).toString());
            } else {
                resultListener.settingsDialog.schoolNameView.setText(new StringBuilder().append(schoolName).append(" / ")
                        .append(schoolGrade).append("학년").toString());
            }

            if(resultListener.settingsDialog.userInfo == null){
                resultListener.settingsDialog.userInfo = new ServerData.UserInfo();
            }

            resultListener.settingsDialog.userInfo.userId = BookFileManager.getInstance().userid;
            resultListener.settingsDialog.userInfo.gradeGroup = gradeGroup;
            resultListener.settingsDialog.userInfo.schoolGrade = schoolGrade;
            resultListener.settingsDialog.userInfo.name = name;
            resultListener.settingsDialog.userInfo.picture = picture;
            resultListener.settingsDialog.userInfo.schoolName = schoolName;

            new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10)).build();


        } catch (JSONException je) {
            AppLog.logError(je.toString());
        }
    }
}
