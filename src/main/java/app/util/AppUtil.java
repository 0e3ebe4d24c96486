/*
 * Static, stateless Android helpers for package info, store and keyboard handling, the clipboard,
 * string splitting and file deletion. Nothing is kept between calls. Deletion is only requested
 * here, through an intent to a background service, and the single-path form funnels into the list
 * form.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    public static String getVersionName(Context c) {
        try {
            PackageInfo i = c.getPackageManager().getPackageInfo(
                    c.getPackageName(),
                    0
            );
            return i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TAG", "getVersionName : NameNotFoundException / ContextUtil");
        }

        // Reached only after NameNotFoundException, so callers get null rather than an exception
        // and must handle it.
        return null;
    }

    public static void openMarketAndFinish(Activity a) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store listing is chosen by this app's package name. The activity finishes right
        // after the intent starts, so Back does not return to it.
        intent.setData(Uri.parse("market://details?id=" + a.getPackageName()));
        a.startActivity(intent);
        a.finish();
    }

    /**
     * 키보드가 활성화되어 있으면 뷰의 키보드를 숨김
     *
     * @param view 키보드를 이용하는 뷰
     */
    public static void hideKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // isActive(view) is true only when this view is the input method's current target, so a
        // call for any other view does nothing.
        if (imm.isActive(view)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 클립보드에 복사
     */
    public static void copyToClipboard(Context c, String str) {
        ClipboardManager ccm = (ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("SmartEduViewer", str);
        ccm.setPrimaryClip(cd);
    }

    /**
     * Splits on the literal delimiter, not a regex. Empty pieces before or between delimiters are
     * kept, but a trailing empty piece is dropped: a,,b, split on a comma gives [a, , b] and ,a
     * gives [, a]. An empty input gives an empty array.
     */
    public static String[] splitString(String input, String delimiter) {
        List<String> sArr = new ArrayList<>();

        while (input.indexOf(delimiter) != -1) {
            sArr.add(input.substring(0, input.indexOf(delimiter)));
            input = input.substring(input.indexOf(delimiter) + delimiter.length());
        }

        if (input.length() > 0) {
            sArr.add(input);
        }

        String[] array = new String[sArr.size()];
        for (int j = 0 ; j < array.length ; j ++) {
            array[j] = sArr.get(j);
        }

        return array;
    }

    /**
     * Convenience form that sends a one-element list.
     */
    public static void requestDeleteFile(Context c, String path) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(path);

        requestDeleteFiles(c, arrayList);
    }

    public static void requestDeleteFiles(Context c, ArrayList<String> paths) {
        // Deletion is left to NoteCleanupService, named because an implicit service intent throws
        // from API 21. The paths are sent as a list even when there is only one.
        Intent intent = new Intent("kr.or.welrafen.smartedu.vc.ACTION_DELETE_FILES");
        intent.setClassName(c, "app.async.NoteCleanupService");
        intent.putStringArrayListExtra("SmartEduViewer:Key:BasePath", paths);
        c.startService(intent);
    }
}
