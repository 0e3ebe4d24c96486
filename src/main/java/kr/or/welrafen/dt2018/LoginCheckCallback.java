/*
 * Continues login after the server availability check. If the server is reachable and the app
 * manager is already initialized, it only calls requestBook(false). Otherwise it decrypts the
 * stored user id, initializes the book file manager for that user, records and sends a login
 * activity log, and then calls requestBook(true). An exception anywhere on that path, or an
 * unreachable server, shows the connection failure message.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.download.AvailabilityCheckTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserActivityLogs;

/**
 * Continues the login once the server availability has been checked
 *
 */
public class LoginCheckCallback implements AvailabilityCheckTask.AvailabilityCallback {
    @Override
    public void onResult(Boolean available) {
        if (available) {
            if (AppManager.getInstance(activity).isInitialized()) {
                activity.requestBook(false);
            } else {
                try {
                    String encrypted = AppManager.requireInstance().getRawUserId();
                    String userId = SsoManager.decrypt(encrypted);
                    BookFileManager.getInstance().init(userId);
                    BookFileManager.getInstance().addAndSaveUserActivityLogs(
                            UserActivityLogs.AC_LOGIN, "", "", "");
                    activity.sendUserActivityLogs();
                    activity.requestBook(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showFailConnectServer();
                }
            }
        } else {
            activity.showFailConnectServer();
        }
    }

    public LoginCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;
}
