package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Listener that takes the user to the App Settings screen allowing the user to manually
 * change permissions for the App
 */
public class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;

    /**
     * Constructor
     */
    public AppSettingsClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens this app's own details page in system settings. If that cannot start, it falls back to
     * the general list of applications.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + activity.getPackageName()));
            // Request code 0 is what LoginActivity receives when the user returns from settings.
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            activity.startActivityForResult(intent, 0);
        }
    }
}
