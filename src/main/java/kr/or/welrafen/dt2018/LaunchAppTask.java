/*
 * Opens an app or resource named by the page and falls back to a URL. The type picks the path:
 * WEDORANG calls AppLaunchUtil.openSmartEdu, INT treats packageName as a URI to view, and any
 * other type treats it as an external package to launch. When INT or external launching does not
 * succeed, fallbackUrl is tried as an apk to download or install, or else as a URL to open.
 */
package kr.or.welrafen.dt2018;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.url.AppLaunchUtil;

public class LaunchAppTask implements Runnable {
    public final ViewerFragment2 fragment;
    public final String type;
    public final String packageName;
    public final String fallbackUrl;

    public LaunchAppTask(ViewerFragment2 fragment, String type, String packageName, String fallbackUrl) {
        this.fragment = fragment;
        this.type = type;
        this.packageName = packageName;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void run() {
        ContextWrapper activity = fragment.getActivity();
        Intent intent = null;
        if ("WEDORANG".equals(type)) {
            AppLaunchUtil.openSmartEdu(activity);
        } else {
            boolean isAppInstalled = false;
            if ("INT".equals(type)) {
                String param = packageName;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    fragment.startActivity(intent);
                    return;
                }
            } else { //external
                PackageManager packageManager = activity.getPackageManager();
                // An empty package name skips the install check, so the fallback is used; for
                // example, type EXT with an empty packageName goes straight to fallbackUrl.
                if (packageName.length() > 0) {
                    isAppInstalled = AppLaunchUtil.isPackageInstalled(activity, packageName);
                    if (isAppInstalled) {
                        intent = packageManager.getLaunchIntentForPackage(packageName);
                        // An installed package that has no launch activity is sent a broadcast
                        // whose action is the package name, and no fallback follows.
                        if (intent == null) {
                            intent = new Intent(packageName);
                            activity.sendBroadcast(intent);
                            return;
                        }
                    }
                }

                if (isAppInstalled && intent != null) {
                    fragment.startActivity(intent);
                    return;
                }
            }

            // An empty fallback ends the task with nothing opened.
            if (fallbackUrl.length() <= 0)
                return;

            // An apk fallback is downloaded when remote, otherwise opened as a local package file
            if (fallbackUrl.endsWith("apk")) {
                // The scheme check ignores case but the apk suffix check does not, so a name
                // ending in APK is opened as a URL.
                if (fallbackUrl.toLowerCase().startsWith("http://") ||
                        fallbackUrl.toLowerCase().startsWith("https://")) {
                    fragment.new AttachmentDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", fallbackUrl});
                } else {
                    AppLaunchUtil.openPackageFile(activity, fallbackUrl);
                }
                return;
            }
            AppLaunchUtil.openUrl(activity, fallbackUrl);
        }
    }
}
