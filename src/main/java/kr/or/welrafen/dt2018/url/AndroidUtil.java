/*
 * Small static helpers built on Android system services and intents. They read the installed
 * version name, send the user to the app's store listing, hide the soft keyboard, copy text to the
 * clipboard, ask a service to delete files, and split a string on a literal separator. The helpers
 * share no state; each one works through the Context or Activity it is given.
 */
package kr.or.welrafen.dt2018.url;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtil {

    /**
     * Returns null when the package manager cannot find this package.
     */
    public static String getAppVersionName(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e("TAG", "getVersionName : NameNotFoundException / ContextUtil");
        }
        return null;
    }

    public static void openMarketPage(Activity activity) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse(StringUtils.toStringBuilder("market://details?id=")
                .append(activity.getPackageName()).toString()));
        activity.startActivity(goToMarket);
        activity.finish();
    }

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is currently attached to v.
        if (imm.isActive(v)) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is the clip's label; the clipboard entry holds the text as plain
        // text.
        clipboard.setPrimaryClip(ClipData.newPlainText("SmartEduViewer", text));
    }

    /**
     * Passes deletion to whichever service handles this action, with the path list under the extra
     * key shown. The method returns before any file is removed.
     */
    public static void deleteFiles(Context context, ArrayList<String> fileNames) {
        Intent intent = new Intent("kr.or.welrafen.smartedu.vc.ACTION_DELETE_FILES");
        intent.putStringArrayListExtra("SmartEduViewer:Key:BasePath", fileNames);
        context.startService(intent);
    }

    /**
     * Wraps a single path in a list so that it goes through the same service request.
     */
    public static void deleteFile(Context context, String fileName) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(fileName);
        deleteFiles(context, paths);
    }

    /**
     * Splits on sindexString as plain text, not as a regular expression. Empty pieces before or
     * between separators are kept, but a trailing one is dropped. For example, "a,,b," split on
     * "," gives "a", then "", then "b", and the empty remainder left at the end is not added.
     */
    public static String[] splitString(String originalstring, String sindexString) {
        String finalString = originalstring;
        List<String> aryList = new ArrayList<>();
        while (finalString.indexOf(sindexString) != -1) {
            aryList.add(finalString.substring(0, finalString.indexOf(sindexString)));
            int index = finalString.indexOf(sindexString);
            finalString = finalString.substring(index + sindexString.length());
        }
        if (finalString.length() > 0) {
            aryList.add(finalString);
        }
        String[] result = new String[aryList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = aryList.get(i);
        }
        return result;
    }

}
