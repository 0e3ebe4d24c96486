/*
 * Downloads one file over HTTP into the public Download folder, then either opens it in a viewer
 * or hands its path to a callback. doInBackground reads positional arguments, builds the URL and
 * local name, and calls downloadFile; onPostExecute branches on singleFlag. fileName, singleFlag
 * and uuid are written in the background and read in onPostExecute.
 */
package kr.or.welrafen.dt2018.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import app.util.FileUtil;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;

/**
 *
 * 파일을 다운로드 받아 외부 저장소의 Download 폴더에 저장하는 task
 *
 */
public class FileDownloadTask extends AsyncTask<String, Void, File> {

    public Activity activity;

    public FileDownloadCallback listener;

    /**
     * Filled from execute arguments; fileName keeps the raw argument even when a different name is
     * used on disk.
     */
    public String fileName;
    public String extension;
    public String url;
    public String uuid;
    public String singleFlag;

    public FileDownloadTask(Activity activity, FileDownloadCallback listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Returns null on a malformed URL, on a read or write failure, or when the name escapes the
     * Download folder. A partial write deletes the file and returns null.
     */
    private File downloadFile(String fileName, String fileUrl) {

        File file = null;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            URL myFileUrl = new URL(fileUrl);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            file = new File(downloadFolder, fileName);
            // Canonical paths are compared, so a name with .. segments that resolves outside the
            // folder is refused before anything is written.
            if (!isInsideFolder(downloadFolder, file)) {
                file = null;
                throw new IOException("file name outside download folder");
            }
            // An existing file or folder with the same name is removed so the new download
            // replaces it.
            if (file.exists()) {
                FileUtil.deleteRecursively(file);
            }
            fos = new FileOutputStream(file);
            is = conn.getInputStream();
            conn.getContentLength();

            byte[] buf = new byte[1024*1024];
            int size;
            while ((size = is.read(buf)) > 0) {
                fos.write(buf, 0, size);
            }

            fos.close();
        } catch (MalformedURLException e) {
            // new URL throws before file is assigned, so file is still null and null is returned.
            System.out.println("downloadFile : MalformedURLException on WedorangShareView");
        } catch (IOException e) {
            System.out.println("downloadFile : IOException on WedorangShareView");
            if (file != null) {
                file.delete();
                file = null;
            }
        } catch (Exception e) {
            System.out.println("downloadFile : Exception on WedorangShareView");
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            // Runs on every path, closing streams and disconnecting after failures too; closing
            // fos again after the explicit close has no effect.
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return file;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // Appending the separator makes a sibling such as Downloads2 fail the prefix test against
        // Download plus separator.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }


    @Override
    public void onPreExecute() {}

    @Override
    public File doInBackground(String... strings) {
        // Arguments in order: extension (replaced below), url, fileName, singleFlag, and an
        // optional uuid.
        extension = strings[0];
        url = strings[1];
        fileName = strings[2];
        // With no dot in the name, lastIndexOf gives -1, so the whole name becomes the extension.
        extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        singleFlag = strings[3];

        String downloadFileName = fileName;
        // A missing fifth argument throws ArrayIndexOutOfBoundsException, which is caught to leave
        // uuid null.
        try {
            uuid = strings[4];
        } catch (Exception e) {
            uuid = null;
        }

        // Without a uuid, the url argument is treated as a relative path and prefixed with the
        // share host and a slash.
        if (uuid == null) {
            url = new StringBuilder().append(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.SHARE_HOST) + "/").append(url).toString();
        } else {
            // With a uuid and singleFlag "no", the name is URL-decoded; if decoding fails, the
            // encoded name is kept.
            if (singleFlag.equals("no")) {
                try {
                    downloadFileName = URLDecoder.decode(downloadFileName, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // For example, "pdf:uuid:ab12" becomes "ab12.pdf".
                downloadFileName = uuid.replace("pdf:uuid:", "") + ".pdf";
            }
        }

        return downloadFile(downloadFileName, url);
    }

    @Override
    public void onPostExecute(File file) {
        if (file == null) {
            // The callers show the progress dialog before the task starts.
            ViewerProgressDialog.dismissProgress();
            return;
        }

        // Both "yes" and "Y" select single-file mode, which skips the viewer and only notifies the
        // listener.
        if ("yes".equals(singleFlag) || "Y".equals(singleFlag)) {
            if (listener != null) {
                listener.onDownloadSingleFile(fileName, file.getAbsolutePath(), uuid);
            }

            return;
        }

        AppLaunchUtil.openFileWithViewer(activity, file.getAbsolutePath());

        if (listener != null) {
            listener.onFileDownloaded(fileName, file.getAbsolutePath(), uuid);
        }
    }

    public interface FileDownloadCallback {
        void onFileDownloaded(String fileName, String filePath, String uuid);
        void onDownloadSingleFile(String fileName, String filePath, String uuid);
    }
}
