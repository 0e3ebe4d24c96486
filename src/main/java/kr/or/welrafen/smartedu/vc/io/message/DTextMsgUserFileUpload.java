/*
 * Uploads one local file under basePath as the file part of a multipart request. The constructor
 * sends the book id, the URL-encoded relative path and an upload state of START as headers.
 * isMultipart returns true, and getFilePart supplies the part's field name and file name.
 * uploadFilePart checks that the file lies inside basePath and exists, then copies it in 4096-byte
 * chunks into the stream it is given. The response is not read; handleConnection only writes a log
 * line.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import app.util.AppLog;
import app.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class DTextMsgUserFileUpload extends DTextMsg {

    public String basePath;
    public String annoFilePath;
    public DTextMsg.ProgressCallback mProgressCallback;

    public DTextMsgUserFileUpload(String bookId,
                                  String basePath, String annoFilePath,
                                  DTextMsg.ProgressCallback callback) {
        super(true, MSG_USER_FILE_UPLOAD, PATH_USER_FILE_UPLOAD);

        // set header
        setHeader(HEADER_BOOK_ID, bookId);
        try {
            // Same encoding as the download message; if it throws, the filePath header is left
            // unset.
            setHeader(HEADER_FILE_PATH, URLEncoder.encode(annoFilePath, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLog.logDebug("error occurs while setting header 'filePath'. " + e);
        } catch (Exception e) {
            AppLog.logDebug("error occurs while setting header 'filePath'. " + e);
        }

        setHeader(HEADER_UPLOAD_STATE, VAL_UPLOAD_STATE_START);

        this.basePath = basePath;
        this.annoFilePath = annoFilePath;

        this.mProgressCallback = callback;
    }

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    public HttpMsgClient.KeyValuePair getFilePart() {
        // Pairs the field name userFile with the name FileUtil.getFileName derives from
        // annoFilePath.
        return new HttpMsgClient.KeyValuePair(PARAM_USER_FILE, FileUtil.getFileName(annoFilePath));
    }

    @Override
    public void uploadFilePart(OutputStream out) throws IOException {
        simplyUpload(out);
    }

    @Override
    public void handleConnection(HttpURLConnection connection, DTextMsgResult result) {
        Log.e("DTextMsgUserFileUpload", "handleConnection(in.close) : IOException");
    }

    /**
     * Same canonical-path containment check as in DTextMsgUserFileDownload: after .. segments are
     * resolved, the file must lie strictly below base.
     */
    private static boolean isInsideBase(File base, File file) throws IOException {
        String baseCanonical = base.getCanonicalPath();
        String fileCanonical = file.getCanonicalPath();
        String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
        return fileCanonical.startsWith(prefix) && fileCanonical.length() > prefix.length();
    }

    /**
     * 사용자 데이터 파일 처리기
     */
    private void simplyUpload(OutputStream out) throws IOException {

        FileInputStream in = null;

        File in_path = new File(basePath, annoFilePath);
        // An outside path or a missing file throws before anything is written, so the
        // exception reaches the caller.
        if (!isInsideBase(new File(basePath, ""), in_path)) {
            AppLog.logDebug("invalid file path. " + annoFilePath);
            throw new IOException("invalid file path. " + annoFilePath);
        }
        if (!in_path.exists()) {
            AppLog.logDebug("file doesn't exist. " + in_path.getAbsolutePath());
            throw new IOException("file doesn't exist. " + in_path.getAbsolutePath());
        }

        try {
            // upload
            int progress = 0;
            // The long length is narrowed to int, which holds it exactly only up to 2,147,483,647
            // bytes.
            int totalSize = (int) in_path.length();
            if (mProgressCallback != null) {
                // Reports 0 of totalSize before the first chunk is read.
                mProgressCallback.onProgressUpdate(totalSize, progress);
            }

            in = new FileInputStream(in_path);

            // upload annotation data
            byte[] buffer = new byte[4096];
            while (true) {
                int readCount = in.read(buffer);
                if (readCount != -1) {
                    out.write(buffer, 0, readCount);
                    progress += readCount;
                    if (mProgressCallback != null) {
                        mProgressCallback.onProgressUpdate(totalSize, progress);
                    }
                } else {
                    break;
                }
            }
            // Flushes but does not close out, which belongs to the caller; only the input file is
            // closed below.
            out.flush();

        } finally {
            // Close errors are logged, not rethrown, so a copy exception still propagates to
            // uploadFilePart's caller.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Log.e("DTextMsgUserFileUpload", "simplyUpload(in.close) : IOException");
                } catch (Exception e) {
                    Log.e("DTextMsgUserFileUpload", "simplyUpload(in.close) : Exception");
                }
            }
        }
    }
}
