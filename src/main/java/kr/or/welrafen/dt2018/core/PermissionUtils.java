/*
 * Reports whether both the external storage read and write permissions are held. Below API 23 such
 * permissions are granted at install time, so it returns true without checking. From API 23 on,
 * both must be granted for it to return true.
 */
package kr.or.welrafen.dt2018.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Marshmallow
            return true;
        }

        int readResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return (readResult == PackageManager.PERMISSION_GRANTED
                && writeResult == PackageManager.PERMISSION_GRANTED);
    }
}
