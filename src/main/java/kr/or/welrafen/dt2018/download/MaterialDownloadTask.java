/*
 * Downloads one teaching material file, PDF or EPUB only, moves it to the downloaded folder and
 * hands it to BookFileManager for import, reporting the outcome through MaterialListener.
 * onPreExecute shows InstallProgressDialog with MaterialCancelListener attached; doInBackground
 * sends DTextMsgBookDownload while MaterialProgressRelay publishes download progress. Success is
 * reported by the import callbacks. Failure and retry come from doInBackground itself or from
 * onPostExecute, and cancellation from onCancelled. The callback classes reach the listener and
 * the protected publishProgress through the static helpers.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.util.Arrays;

import app.util.StringUtils;
import app.util.FileUtil;
import app.util.AppLog;
import app.viewer.dialog.InstallProgressDialog;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookDownload;

public class MaterialDownloadTask extends AsyncTask<String, Integer, Integer> {
    public static final String TAG = "TaskRequestDownloadMaterial";

    /**
     * RESULT_OK also covers server failures already reported from doInBackground; onPostExecute
     * acts only on RESULT_CANCELLED and RESULT_FAILED.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCELLED = -2;
    public static final int RESULT_DEVICE_MISSING = -3;

    public DialogInterface.OnCancelListener cancelListener;

    public Context context;
    /**
     * Supplies the download and downloaded directories.
     */
    public BookStorage storagePaths;
    /**
     * Passed unchanged to every import call.
     */
    public boolean overwrite;

    /**
     * In this class, onSuccess comes only from the import callbacks, and onRetry only when the
     * server answers NoExistDeviceID.
     */
    public interface MaterialListener {
        void onFailure();
        void onCancel();
        void onSuccess();
        void onRetry();
    }

    public MaterialListener listener;

    /**
     * Any status other than PROGRESS_DOWNLOAD is shown as extraction.
     */
    public static final int PROGRESS_DOWNLOAD = 0;
    public static final int PROGRESS_EXTRACT = 1;

    public MaterialDownloadTask(Context context, BookStorage storagePaths, boolean overwrite, MaterialListener listener) {
        this.context = context;
        this.cancelListener = new MaterialCancelListener(this);
        this.storagePaths = storagePaths;
        this.overwrite = overwrite;
        this.listener = listener;
    }

    public static MaterialListener getListener(MaterialDownloadTask task) {
        return task.listener;
    }

    public static void publishProgress(MaterialDownloadTask task, Integer... values) {
        task.publishProgress(values);
    }

    public static Context getContext(MaterialDownloadTask task) {
        return task.context;
    }

    /**
     * These four helpers all forward to publishProgress and differ only in name.
     */
    public static void publishEpubProgress(MaterialDownloadTask task, Integer... values) {
        task.publishProgress(values);
    }

    public static void publishEpubComplete(MaterialDownloadTask task, Integer... values) {
        task.publishProgress(values);
    }

    public static void publishUserPdfComplete(MaterialDownloadTask task, Integer... values) {
        task.publishProgress(values);
    }

    public static void publishPdfComplete(MaterialDownloadTask task, Integer... values) {
        task.publishProgress(values);
    }

    @Override
    public Integer doInBackground(String... params) {
        // Expects at least three params: file name, file id, then title.
        final String fileName = params[0];
        final String fileId = params[1];
        final String title = params[2];

        BookFileManager bookFileManager = BookFileManager.getInstance();
        AppLog.debugTagged(TAG, Arrays.toString(params));
        int result;
        // 다운로드 시작
        String downloadFolder = storagePaths.getDownloadDir().getAbsolutePath();
        String downloadedFolder = storagePaths.getDownloadedDir().getAbsolutePath();
        // The local name is the file id with illegal characters replaced by '_' plus the original
        // extension, and the same name is used in both folders.
        String materialId = FileUtil.replaceIllegalChars(fileId, '_');
        String extension = FileUtil.getExtensionFromName(fileName);
        String bookName = StringUtils.concat(materialId, ".", extension);
        String downloadFile = FileUtil.joinPath(downloadFolder, bookName);
        String downloadedFile = FileUtil.joinPath(downloadedFolder, bookName);

        // Any other extension returns RESULT_FAILED without a request, which onPostExecute reports
        // as onFailure.
        if ("pdf".equalsIgnoreCase(extension) || "epub".equalsIgnoreCase(extension)) {
            DTextMsg msg = new DTextMsgBookDownload(fileId, fileName, downloadFile, new MaterialProgressRelay(this, extension));
            // A cancel before sending yields RESULT_CANCELLED, which AsyncTask delivers to
            // onCancelled.
            if (isCancelled()) {
                result = RESULT_CANCELLED;
            } else {
                final DTextMsg.DTextMsgResult resultMessage = msg.send();
                // A null resCode and any unknown code call onFailure here on the worker thread and
                // still return RESULT_OK, so onPostExecute does not report the failure a second
                // time.
                if (resultMessage.resCode == null) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    result = RESULT_OK;
                } else if (resultMessage.resCode.equals("00")) {
                    // The download is moved to the downloaded folder first and the import works on
                    // the moved file; RESULT_OK is returned whether or not the import later
                    // succeeds.
                    File file = new File(downloadedFile);
                    FileUtil.moveFile(new File(downloadFile), file);

                    if ("epub".equalsIgnoreCase(extension)) {
                        // EPUB자료를 import
                        bookFileManager.importContentEpub(file, true, overwrite, "", new MaterialEpubImportCallback(this));
                    } else if ("pdf".equalsIgnoreCase(extension)) {
                        // PDF자료를 import
                        if (fileId == null || fileId.length() <= 0) {
                            // A null or empty fileId goes to requestCreateUserPdfUuid with
                            // MaterialUserPdfCallback; otherwise the PDF is imported under fileId.
                            bookFileManager.requestCreateUserPdfUuid(context, fileId, title, file, overwrite, "", new MaterialUserPdfCallback(this));
                        } else {
                            bookFileManager.importContentPDF(context, fileId, title, file, overwrite, "", new MaterialPdfImportCallback(this));
                        }
                    }
                    result = RESULT_OK;
                } else if (resultMessage.resCode.equals(ServerErrorCode.NoExistDeviceID.toString())) {
                    // NoExistDeviceID asks the caller to retry and deletes the partial download on
                    // a separate thread; onPostExecute does nothing for RESULT_DEVICE_MISSING
                    // beyond closing the dialog.
                    if (listener != null) {
                        listener.onRetry();
                    }
                    new Thread(new PartialFileDeleter(this, downloadFile)).start();
                    result = RESULT_DEVICE_MISSING;
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    result = RESULT_OK;
                }
            }
        } else {
            result = RESULT_FAILED;
        }
        return result;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // The dialog is closed for every result, while the listener is called only for cancelled
        // and unsupported-type results.
        InstallProgressDialog.dismissInstance();
        if (listener != null) {
            if (result == RESULT_CANCELLED) {
                listener.onCancel();
            } else if (result == RESULT_FAILED) {
                listener.onFailure();
            }
        }
    }

    @Override
    public void onCancelled(Integer result) {
        // Runs instead of onPostExecute whenever cancel(true) was called, even if doInBackground
        // finished; it closes both dialogs, including the cancel message from
        // MaterialCancelListener.
        super.onCancelled(result);

        InstallProgressDialog.dismissInstance();
        ViewerProgressDialog.dismissProgress();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (isCancelled()) {
            return;
        }
        // Values are [status, value, 0, 0]; the trailing zeros are never read.
        final int status = values[0];
        final int value = values[1];
        String message = "";
        if (status == PROGRESS_DOWNLOAD) {
            message = context.getString(R.string.view_progress_message_download);
        } else {
            // From here the dialog can no longer be cancelled.
            InstallProgressDialog installProgressDialog = InstallProgressDialog.getInstance(context);
            installProgressDialog.setCancelEnabled(false);
            message = context.getString(R.string.view_progress_message_extract_dtext);
        }
        InstallProgressDialog.showWithMessage(context, value, message);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        String message = context.getString(R.string.view_progress_message_download);
        InstallProgressDialog.showWithMessage(context, 0, message);
        InstallProgressDialog installProgressDialog = InstallProgressDialog.getInstance(context);
        // Attaching the listener here makes a cancel of the progress dialog run
        // MaterialCancelListener.
        installProgressDialog.setOnCancelListener(cancelListener);
    }
}
