/*
 * Prepares a note's bin folder by unpacking a bin.zip asset into it, and does this again when the
 * folder is missing or its recorded version differs from the version field. copyNoteBin decides
 * whether a copy is needed and starts a BinCopyTask. The task copies the zip from assets to disk,
 * extracts it, records the version in the app preferences under a key built from versionKey and
 * the folder path, then deletes the zip. The copy runs in the background, so copyNoteBin returns
 * before the folder is filled.
 */
package app.note.epub.export;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.util.FileUtil;
import app.util.AppLog;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;

public class NoteBinCopier
{
    /**
     * Used by BinCopyTask to open the assets.
     */
    public Context context;

    // note bin 버전이 다를 경우 bincopy를 다시 하기 위한 변수
    public final String versionKey = "note_bin_version_key";
    /**
     * Raise this to make every note's bin folder copy again, since each folder's stored preference
     * value (versionKey followed by the folder path) is compared against it.
     */
    public final int version = 1;

    public NoteBinCopier(Context context)
    {
        this.context = context;
    }

    /**
     * Removes the shared noteEpubBin folder under the hidden storage path; any failure is only
     * logged.
     */
    private void clearNoteEpubBin(AppManager appManager)
    {
        try
        {
            String noteBinPath = appManager.getStorage().getHiddenPath() + "/noteEpubBin";
            File bin = new File(noteBinPath);
            if (bin.exists())
            {
                FileUtil.deleteRecursively(bin);
                bin.delete();
            }
        }
        catch (Exception e)
        {
            AppLog.logErrorException("bin", "삭제가 안되도 실제 다른 작업은 하지 않는다. " + e.getMessage(), e);
        }
    }

    /**
     * Despite its name, outputPath is the asset folder that holds bin.zip, and the destination is
     * notePath/bin. Example: notePath "/n/a" gives binPath "/n/a/bin" and the preference key
     * versionKey + "/n/a/bin".
     */
    public void copyNoteBin(AppManager appManager, String outputPath, String notePath)
    {
        AppLog.debugTagged("bin", "복사할 노트 핀 : " + outputPath + " 노트 경로 " + notePath);
        AppPreferences preferences = appManager.getPreferences();

        String binPath = notePath + "/bin";
        File binDir = new File(binPath);
        if (!binDir.isDirectory())
        {
            AppLog.debugTagged("bin", "note bin 신규 생성");
            binDir.mkdirs();
            // The version is recorded only after the background copy succeeds, so a failed copy
            // is retried on a later call.
            new BinCopyTask(preferences).execute(outputPath, binPath);
        }
        else
        {
            // A folder never stamped reads the default 0, which differs from version 1. A folder
            // that exists but was never stamped, for example after a failed copy, is therefore
            // wiped and filled again.
            if (preferences.getInt(versionKey + binPath, 0) != version)
            {
                AppLog.debugTagged("bin", "note bin 버전 다르기 때문에 다시  생성");
                FileUtil.deleteRecursively(binDir);
                binDir.mkdirs();
                new BinCopyTask(preferences).execute(outputPath, binPath);
            }
        }
    }

    private class BinCopyTask extends AsyncTask<String, Void, Boolean>
    {
        public final String zipName = "bin.zip";
        private final AppPreferences preferences;

        BinCopyTask(AppPreferences preferences)
        {
            this.preferences = preferences;
        }

        @Override
        public void onPreExecute()
        {
            AppLog.debugTagged("bin", "노트 epub 엔진 복사 시작");
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... pack)
        {
            boolean result = false;
            String inputPath = pack[0];
            String outputPath = pack[1];
            final AssetManager mgr = context.getAssets();
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try
            {
                inputStream = mgr.open(inputPath + "/" + zipName);
                String binZPath = outputPath + "/" + zipName;
                outputStream = new FileOutputStream(binZPath);

                // Streams the asset in 1 KB chunks; read returns -1 at the end of the asset.
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buff)) != -1)
                {
                    outputStream.write(buff, 0, len);
                }
                // Both streams are closed before extraction, so the zip on disk is complete when
                // it is read. The finally block closes them again only as a guard for when an
                // earlier step throws.
                inputStream.close();
                outputStream.flush();
                outputStream.close();

                // bin.zip 압축해제
                new ZipUtil().extractArchive(binZPath, outputPath);
                // The key uses the destination folder, which is the same binPath that copyNoteBin
                // checks.
                preferences.putInt2(versionKey + outputPath, version);

                // bin.zip 삭제
                File binFile = new File(binZPath);
                binFile.delete();
                result = true;

                AppLog.debugTagged("bin", "bin 목적지 경로 : " + outputPath);
            }
            catch (Exception e)
            {
                // Any failure, including a missing asset or a bad archive, is logged and returns
                // false without recording the version.
                Log.e("bin", e.getMessage(), e);
            }
            finally
            {
                try
                {
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                }
                catch (Exception ignored)
                {
                }
                try
                {
                    if (outputStream != null)
                    {
                        outputStream.close();
                    }
                }
                catch (Exception ignored)
                {
                }
            }

            return result;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            AppLog.debugTagged("bin", result ? "노트 epub 엔진 복사 완료" : "노트 epub 엔진 복사 실패");
        }
    }
}
