/*
 * Downloads one user file from the server and stores it under a local base directory. The
 * constructor sends the book id and the URL-encoded relative file path as headers. When the result
 * is successful, handleConnection streams the response body to basePath/annoFilePath. Before
 * writing, the target is checked to lie strictly inside basePath and any missing parent
 * directories are created. The copy then runs in 4096-byte chunks, reporting total and copied byte
 * counts to the optional progress callback.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class DTextMsgUserFileDownload extends DTextMsg {

    public String basePath;
    public String annoFilePath;
    public DTextMsg.ProgressCallback mProgressCallback;

    /**
     * 학생 필기및 데이터 다운로드
     * @param bookId        Book ID
     * @param basePath      BasePath
     * @param annoFilePath  Anno Path
     * @param callback      Progress Callback
     */
    public DTextMsgUserFileDownload(String bookId,
                                    String basePath, String annoFilePath,
                                    DTextMsg.ProgressCallback callback) {
        super(true, MSG_USER_FILE_DOWNLOAD, PATH_USER_FILE_DOWNLOAD);

        setHeader(HEADER_BOOK_ID, bookId);
        try {
            // Encoding lets the path travel in a header; e.g. notes/p 1.xml becomes
            // notes%2Fp+1.xml. If encoding throws, the header is left unset and the error is only
            // logged.
            setHeader(HEADER_FILE_PATH, URLEncoder.encode(annoFilePath, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLog.logDebug("error occurs while setting header 'filePath'. " + e);
        } catch (Exception e) {
            AppLog.logDebug("error occurs while setting header 'filePath'. " + e);
        }

        this.basePath = basePath;
        this.annoFilePath = annoFilePath;

        this.mProgressCallback = callback;
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public void handleConnection(HttpURLConnection connection, DTextMsgResult result) throws IOException {

        // download
        if (result.isSuccess) {
            simplyDownload(connection);
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved first; e.g. base /d/b with file
     * /d/b/../c gives /d/c, which fails the prefix /d/b/.
     */
    private static boolean isInsideBase(File base, File file) throws IOException {
        String baseCanonical = base.getCanonicalPath();
        String fileCanonical = file.getCanonicalPath();
        // The trailing separator stops a sibling such as /d/b2/x from matching base /d/b, and the
        // length check rejects the base itself.
        String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
        return fileCanonical.startsWith(prefix) && fileCanonical.length() > prefix.length();
    }

    /**
     * 사용자 데이터 파일 처리기
     */
    private void simplyDownload(HttpURLConnection connection) throws IOException {

        BufferedInputStream in = null;
        FileOutputStream out = null;

        try {
            // download
            int progress = 0;
            // getContentLength returns -1 when the length is unknown, and that value is passed to
            // the callback unchanged.
            int totalSize = connection.getContentLength();
            if (mProgressCallback != null) {
                mProgressCallback.onProgressUpdate(totalSize, progress);
            }

            File out_path = new File(basePath, annoFilePath);
            // Runs before any directory or file is created, so a rejected path leaves the disk
            // untouched.
            if (!isInsideBase(new File(basePath, ""), out_path)) {
                throw new IOException("invalid file path. " + annoFilePath);
            }
            AppLog.logDebug("start to download " + out_path.getAbsolutePath());

            // restore a directory
            if (!out_path.getParentFile().exists()) {
                // The passed containment check guarantees a parent exists. The mkdirs result is
                // not checked, so a failure surfaces when the file is opened.
                out_path.getParentFile().mkdirs();
            }

            // download annotation data
            in = new BufferedInputStream(connection.getInputStream(), 4096);
            // Opening truncates any existing file at this path.
            out = new FileOutputStream(out_path);
            byte[] buffer = new byte[4096];
            while (true) {
                int readCount = in.read(buffer);
                if (readCount == -1) {
                    break;
                } else {
                    out.write(buffer, 0, readCount);
                    // Counts bytes actually read; with full reads, a 10000-byte body reports 4096,
                    // 8192, then 10000.
                    progress += readCount;
                    if (mProgressCallback != null) {
                        mProgressCallback.onProgressUpdate(totalSize, progress);
                    }
                }
            }
            AppLog.logDebug("success to download.");

        } finally {
            // Close errors are logged but not rethrown, so an exception from the copy still
            // reaches handleConnection's caller.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Log.e("DTextMsgUserFileDownload", "simplyDownload(in.close) : IOException");
                } catch (Exception e) {
                    Log.e("DTextMsgUserFileDownload", "simplyDownload(in.close) : Exception");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    Log.e("TAG", "simplyDownload(out.close) : IOException / DTextMsgUserFileDownload");
                } catch (Exception e) {
                    Log.e("TAG", "simplyDownload(out.close) : Exception / DTextMsgUserFileDownload");
                }
            }
        }
    }
}
