/*
 * Downloads one full e-textbook file, moves it to the downloaded folder, imports it and reports
 * how many imports finished. onPreExecute shows InstallProgressDialog with FullBookCancelListener
 * attached; doInBackground runs downloadBook, where ProgressRelay feeds download percentages back
 * through publishProgress to onProgressUpdate. When the file's uuid ends with "zip", the book zip
 * and then each section are imported, and FullBookImportListener and EpubImportListener raise the
 * shared progress counter as each finishes. onPostExecute removes the download file, closes the
 * dialog and passes the count to ResultListener.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;

import app.util.StringUtils;
import app.ebook.EbookImporter;
import app.util.FileUtil;
import app.util.AppLog;
import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookDownload;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;

public class FullBookDownloadTask extends AsyncTask<Integer, Integer, Integer> {
    public static final String TAG = "TaskRequestDownloadFullBookNew";
    public Context context;
    /**
     * extractedPath stays null until relocateFile has run; onPostExecute relies on that to decide
     * whether to report a result.
     */
    public String bookId, ownerId, localPath, extractedPath;
    public ResultListener listener;
    /**
     * Kept so disconnect can reach the message in flight; null until downloadBook creates it.
     */
    public DTextMsgBookDownload download = null;
    /**
     * Set by FullBookCancelListener and by onCancelled; downloadBook itself checks isCancelled()
     * instead.
     */
    public boolean cancelled = false;
    public DialogInterface.OnCancelListener cancelListener;
    /**
     * Status codes sent as the first progress value; onProgressUpdate ignores any other status.
     */
    public static final int PROGRESS_DOWNLOAD = 0;
    public static final int PROGRESS_EXTRACT = 1;
    /**
     * Count of finished imports, raised from the import listeners and returned as the task result.
     */
    public int progress;

    /**
     * Receives, on the UI thread, the number of finished imports once the task ends without being
     * cancelled.
     */
    public interface ResultListener {
        /**
         * 결과
         * @param progress 완료된 임포트 수
         */
        void onResult(int progress);
    }

    /**
     * Post-increment, so with progress at 1 it returns 1 and leaves 2; both import listeners
     * ignore the returned value.
     */
    public static int incrementProgress(FullBookDownloadTask task) {
        return task.progress++;
    }

    /**
     * publishProgress is protected in AsyncTask, so the relay classes in this package publish
     * through this helper.
     */
    public static void publishProgress(FullBookDownloadTask task, Integer... values) {
        task.publishProgress(values);
    }

    public static Context contextOf(FullBookDownloadTask task) {
        return task.context;
    }

    public FullBookDownloadTask(Context ctx, String bookId, String ownerId, String localPath, ResultListener listener) {
        super();
        context = ctx;
        // Created here but attached to the dialog only in onPreExecute.
        this.cancelListener = new FullBookCancelListener(this);
        this.bookId = bookId;
        this.ownerId = ownerId;
        this.localPath = localPath;
        this.progress = 0;
        this.listener = listener;
    }

    /**
     * Builds the target by replacing the download directory with the downloaded directory in the
     * path string, e.g. downloadDir/b.dtext becomes downloadedDir/b.dtext, moves the file and
     * returns the new absolute path. String.replace changes every occurrence, and a path outside
     * downloadDir keeps its value.
     */
    private String relocateFile(String filePath) {
        final String downloadDir = AppManager.getInstance(context).getStorage().getDownloadDir().getAbsolutePath();
        final String downloadedDir = AppManager.getInstance(context).getStorage().getDownloadedDir().getAbsolutePath();

        File fileOld = new File(filePath);
        File fileNew = new File(filePath.replace(downloadDir, downloadedDir));

        FileUtil.moveFile(fileOld, fileNew);
        return fileNew.getAbsolutePath();
    }

    private Integer downloadBook() {
        // 프로그레스콜백 생성
        download = new DTextMsgBookDownload(bookId, ownerId, localPath, new ProgressRelay(this));
        // 전송
        DTextMsg.DTextMsgResult netResult = download.send();
        AppLog.debugTagged(FullBookDownloadTask.TAG, StringUtils.concatValue("netResult = ", netResult == null ? "null" : netResult.msgCode));

        // A cancel during the transfer returns 0 before relocation; AsyncTask then delivers the
        // result to onCancelled, not onPostExecute, so ResultListener is not called.
        if (isCancelled()) {
            return 0;
        }

        // A missing result, a missing code or any code other than "00" ends here. Progress is still
        // 0, since nothing has been imported yet.
        if (netResult == null || netResult.resCode == null || !netResult.resCode.equals("00")) {
            return progress;
        }
        AppLog.debugTagged(FullBookDownloadTask.TAG, StringUtils.newBuilder("localDownloadPath = ").append(localPath).toString());
        // The download is moved before it is read, so every later step, including the cleanup
        // deletes, uses the relocated path.
        String localDownloadedPath = relocateFile(localPath);
        this.extractedPath = localDownloadedPath;
        AppLog.debugTagged(FullBookDownloadTask.TAG, "localDownloadedPath = " + localDownloadedPath);
        final BookImportItem importItem = EbookImporter.loadImportItem(localDownloadedPath);
        // 다운로드받은 dtext 파일 확인
        if (importItem == null) {
            // An unreadable file is deleted and 0 is returned, but extractedPath is already set,
            // so ResultListener is still called with 0.
            AppLog.debugTagged(FullBookDownloadTask.TAG, "Fail to get book information. delete file.");
            File f = new File(localDownloadedPath);
            if (f.exists()) {
                f.delete();
            }
            return 0;
        }
        // A readable item without a uuid is handled the same way as an unreadable one.
        if (importItem.getUuid() == null) {
            AppLog.debugTagged(FullBookDownloadTask.TAG, "Fail to get book information. delete file.");
            File f = new File(localDownloadedPath);
            if (f.exists()) {
                f.delete();
            }
            return 0;
        }
        String uuid = importItem.getUuid();
        // 임포트
        BookFileManager bookFileManager = BookFileManager.getInstance();
        // Any uuid not ending in "zip" skips importing and falls through to the delete, returning
        // 0.
        if (uuid.endsWith("zip")) {
            // zip형식일때
            // 전자교과서 Import
            bookFileManager.importDTextZIP(context, uuid, bookId, "", new FullBookImportListener(this));
            // 분책 import
            DtextBook.BookItem dtextBook = bookFileManager.dtextbook.get(bookId);
            // Walks the sections recorded for bookId in bookFileManager.dtextbook; the entry is
            // dereferenced directly, so it must exist once importDTextZIP has returned.
            for (DtextBook.EpubItem epubItem : dtextBook.epubItem) {
                String epubPath = epubItem.extractPath;
                String sectionUuid = epubItem.subBookId;
                // The section path gets ".zip" appended, e.g. .../sec1 becomes .../sec1.zip, and
                // the file is renamed to it because importDTextSection is given that path.
                String sectionZipPath = StringUtils.concat(epubPath, ".zip");
                AppLog.debugTagged(FullBookDownloadTask.TAG, "epubPath = " + epubPath);
                File epubFile = new File(epubPath);
                File epubZipFile = new File(sectionZipPath);
                // Sections whose extracted file is missing are skipped and add nothing to
                // progress.
                if (epubFile.exists()) {
                    FileUtil.moveFile(epubFile, epubZipFile);
                    bookFileManager.importDTextSection(sectionZipPath, bookId, sectionUuid, false, new EpubImportListener(this));
                }
            }
        }
        // 다운결과 파일 삭제
        File f = new File(localDownloadedPath);
        // The downloaded file is deleted whether or not anything was imported.
        if (f.exists()) {
            f.delete();
        }
        // progress counts only the import onFinish callbacks that have arrived by this point.
        return progress;
    }

    @Override
    public Integer doInBackground(Integer... params) {
        return downloadBook();
    }

    /**
     * Called from DisconnectRunnable on a separate thread; before downloadBook has created the
     * message there is nothing to disconnect.
     */
    public void disconnect() {
        if (this.download != null) {
            this.download.disconnect();
        }
    }

    @Override
    public void onPostExecute(Integer progress) {
        File file = new File(localPath);
        if (file.exists()) {
            file.delete();
        }
        // Reset to "" but kept non-null, so the check below still passes: ResultListener is called
        // only when downloadBook got as far as relocateFile.
        if (extractedPath != null) {
            extractedPath = "";
        }
        InstallProgressDialog.dismissInstance();
        if (extractedPath != null) {
            this.listener.onResult(progress);
        }
    }

    @Override
    public void onProgressUpdate(Integer... params) {
        if (isCancelled()) {
            return;
        }
        // Values arrive as [status, value]; ProgressRelay sends download percentages from 0 to 50.
        final int status = params[0];
        final int value = params[1];
        String message = "";
        switch (status) {
            case PROGRESS_DOWNLOAD:
                message = context.getString(R.string.view_progress_message_download);
                break;
            case PROGRESS_EXTRACT:
                // Once extraction starts, the dialog can no longer be cancelled.
                InstallProgressDialog installProgressDialog = InstallProgressDialog.getInstance(context);
                installProgressDialog.setCancelEnabled(false);
                message = context.getString(R.string.view_progress_message_extract_dtext);
                break;
            default:
                return;
        }
        InstallProgressDialog.showWithMessage(context, value, message);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        AppLog.debugTagged(FullBookDownloadTask.TAG, "onCancelled()");
        cancelled = true;
        ViewerProgressDialog.dismissProgress();
    }

    @Override
    public void onPreExecute() {
        String message = context.getString(R.string.view_progress_message_download);
        InstallProgressDialog.showWithMessage(context, 0, message);
        InstallProgressDialog installProgressDialog = InstallProgressDialog.getInstance(context);
        // Attaching the listener here makes a cancel of the progress dialog run
        // FullBookCancelListener.
        installProgressDialog.setOnCancelListener(cancelListener);
    }
}
