package kr.or.welrafen.dt2018.url;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import app.util.StringUtils;
import app.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.or.welrafen.dt2018.file._Setting;

public class WebAssetUtil {

    public static final String WWW_ROOT_DIR = "www_root";
    public static final String ASSET_URL_PREFIX = "file:///android_asset/";

    public static String resolvePagePath(Context context, String dirName, String filePath) {
        final String mbasePath = dirName;

        StringBuilder builder = new StringBuilder();

        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so only debuggable builds look on external
        // storage.
        boolean isDebug = ((context.getApplicationInfo().flags & 2) != 0);

        if (isDebug) {
            builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            builder.append(_Setting.PATH);
            builder.append(mbasePath);
            builder.append(File.separator);
            builder.append(filePath);
            File externalFile = new File(builder.toString());
            if (externalFile.exists()) {

                builder.insert(0, "file://");
                return builder.toString();

            } else {

                // Empties the builder so that the asset URL is built from scratch.
                builder.setLength(0);

            }
        }

        builder.append(ASSET_URL_PREFIX);
        builder.append(WWW_ROOT_DIR);
        builder.append(File.separator);

        AssetManager am = context.getAssets();
        try {
            String[] assetsPathList = am.list(WWW_ROOT_DIR);
            for (String assetsPath : assetsPathList) {
                // This is a prefix match, and the first listed directory starting with dirName
                // wins. If listing fails or nothing matches, dirName itself is used. Some asset
                // managers list files with their folder ("dir/index.html"): only the folder counts.
                assetsPath = assetsPath.split("/")[0];
                if (assetsPath.startsWith(mbasePath)) {
                    builder.append(assetsPath).append(File.separator).append(filePath);
                    return builder.toString();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        builder.append(mbasePath).append(File.separator).append(filePath);
        return builder.toString();
    }

    /**
     * Copies www_root/<first folder starting with WebviewerK>/fileName, or www_root/fileName when
     * no folder matches, into distFile and overwrites it.
     */
    public static void copyWebViewerAsset(Context context, String fileName, File distFile) {
        String filePath = "";

        AssetManager am = context.getResources().getAssets();
        filePath = StringUtils.toStringBuilder(WWW_ROOT_DIR).append(File.separator).toString();

        try {
            boolean found = false;
            for (String assetsPath : am.list(WWW_ROOT_DIR)) {
                assetsPath = assetsPath.split("/")[0];
                if (assetsPath.startsWith("WebviewerK")) {
                    filePath += assetsPath + File.separator + fileName;
                    found = true;
                    break;
                }
            }
            if (!found) {
                filePath += fileName;
            }
            InputStream is = am.open(filePath);
            // The nested finally blocks close the output and then the input even when the copy
            // throws. An IOException is only printed, so the caller can tell the copy failed only
            // by checking distFile.
            try {
                FileOutputStream out = new FileOutputStream(distFile);
                try {
                    FileUtil.copyStream(is, out);
                } finally {
                    out.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
