/*
 * Downloads one file from a URL into a save folder on a background thread, imports it as a book,
 * and hands the imported books to a listener. doInBackground streams the HTTP body to disk and
 * reports that as the first half (0–50%) of the progress bar. It then reads import info from the
 * file. Epub items are extracted through EbookImporter with an ImportCallback, which fills the
 * second half of the bar and adds finished books through the static helpers; pdf items are
 * imported directly. Cancelling the progress dialog cancels the task, and onCancelled then asks
 * whether to delete the downloaded file.
 */
package app.async;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.ebook.EbookImporter;
import app.util.AppLog;
import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookDownload;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.ProviderItem;

/**
 * The result of doInBackground is processedCount, or TYPE_DOWNLOAD (0) when cancelled.
 * onPostExecute decides success from downloadedCount instead.
 */
public class BookDownloadTask extends AsyncTask<Integer, Integer, Integer> {

    public static final String TAG = "M";
    /**
     * Stage codes sent as values[0] of publishProgress and handled by onProgressUpdate.
     */
    public static final int TYPE_DOWNLOAD = 0;     // 다운로드
    public static final int TYPE_EXTRACT = 1;      // 설치
    public static final int TYPE_PREPARE = 2;      // 설치준비
    public final Context context;
    /**
     * Set as soon as the output File is built, before any bytes arrive, so deleteDownloadedFile
     * can remove a partial download.
     */
    public String downloadedPath = null;
    /**
     * 1-based number of the file being extracted, set just before copyAndExtractBook;
     * ImportCallback reads it to offset extraction progress.
     */
    public int fileIndex;                  //번째 다운로드 파일
    /**
     * Becomes 1 only when the stream was read and closed without an exception; 0 makes
     * onPostExecute show the failure alert.
     */
    public int downloadedCount;            //다운로드 된 파일 수
    /**
     * Incremented by ImportCallback.onBookReady for extracted epubs; pdf imports do not touch it.
     */
    public int processedCount;             //처리가 완료된 파일 수
    /**
     * Filled both by direct pdf imports and by ImportCallback for epubs, then passed whole to the
     * listener.
     */
    public List<BooksItem> books;          //설치된 책
    public String url;                     //다운로드
    public String saveDir;                 //다운로드 폴더
    public DTextMsgBookDownload connection = null;    //접속을 위한 내부 변수
    public DownloadListener listener;      //리스너 호출하기 위한 변수
    /**
     * Registered on the install progress dialog in onPreExecute, so cancelling that dialog cancels
     * this task.
     */
    public DialogInterface.OnCancelListener cancelListener = new DownloadCancelListener(this);

    public BookDownloadTask(Context context, String uri, String path, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.url = uri;
        this.saveDir = path;
        this.books = new ArrayList<>();
    }

    /**
     * The static accessors below let ImportCallback, DownloadCancelListener and
     * RemoveFileClickListener reach this task's state.
     */
    public static int getFileIndex(BookDownloadTask task) {
        return task.fileIndex;
    }

    // 콜백에서 진행 상태를 전달하기 위한 헬퍼
    public static void publishStage(BookDownloadTask task, Integer[] values) {
        // publishProgress is protected in AsyncTask, so callback classes must go through this
        // helper to post progress.
        task.publishProgress(values);
    }

    public static int getDownloadedCount(BookDownloadTask task) {
        return task.downloadedCount;
    }

    public static void publishDownload(BookDownloadTask task, Integer[] values) {
        task.publishProgress(values);
    }

    public static int incrementProcessedCount(BookDownloadTask task) {
        // Post-increment: returns the count before adding one, e.g. 0 on the first ready book.
        return task.processedCount++;
    }

    public static List<BooksItem> getBooks(BookDownloadTask task) {
        return task.books;
    }

    public static void removeDownloadedFile(BookDownloadTask task) {
        // Exposes the private cleanup so the delete button of the cancel dialog can run it.
        task.deleteDownloadedFile();
    }

    public static Context getContext(BookDownloadTask task) {
        return task.context;
    }

    @Override
    public Integer doInBackground(Integer... params) {
        // Reset so that a failed download leaves downloadedCount at 0 for onPostExecute.
        downloadedCount = 0;
        processedCount = 0;

        // Cancelled before the connection opens, so nothing is downloaded.
        if (isCancelled()) return TYPE_DOWNLOAD;

        File appFile = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            // 다운로드 파일의 경로를 생성합니다.
            String appName = this.url.substring((this.url.lastIndexOf("/") + 1));
            appFile = new File(saveDir, appName);
            downloadedPath = appFile.getAbsolutePath();

            //Create new InputStream
            fos = new FileOutputStream(appFile);
            is = conn.getInputStream();

            // -1 when the server sends no length; no download progress is published then.
            int total_size = conn.getContentLength();
            int process_size = 0;
            int readCount;
            // 1 MiB read buffer.
            byte[] byteArray = new byte[1 << 20];

            while ((readCount = is.read(byteArray)) > 0) {
                // Stops writing on cancel; the code after the loop still closes the stream, and
                // the isCancelled check after the try returns early.
                if (isCancelled()) break;
                fos.write(byteArray, 0, readCount);
                process_size += readCount;
                if (total_size > 0)
                    this.publishProgress(BookDownloadTask.TYPE_DOWNLOAD, (int) ((process_size * 100L / total_size) * .5f), 1);
            }

            // 다운로드 완료 후 파일 스트림을 닫습니다.
            fos.close();
            // Reached only when no exception was thrown above.
            this.downloadedCount++;
        } catch (Exception e) {
            // Failures are logged here; the task goes on with downloadedCount 0, which
            // onPostExecute reports as a failed download.
            String msg;
            if (e instanceof MalformedURLException) {
                msg = "doInBackground : MalformedURLException / TaskRequestFileDownload";
            } else if (e instanceof IOException) {
                msg = "doInBackground : IOException / TaskRequestFileDownload";
            } else {
                msg = "doInBackground : Exception / TaskRequestFileDownload";
            }
            Log.e("TAG", msg);
        } finally {
            // Closing each stream separately lets one failure not skip the others; closing fos a
            // second time after the explicit close above is harmless.
            try { if (is != null) is.close(); } catch (IOException ignored) { }
            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
            if (conn != null) conn.disconnect();
        }

        // A cancel during download skips the import, so the file stays for the cancel dialog to
        // offer deletion.
        if (isCancelled()) return TYPE_DOWNLOAD;

        if (downloadedCount > 0) {
            EbookImporter ie = EbookImporter.getInstance(context);
            ViewerDatabaseAdapter spm = ViewerDatabaseAdapter.getInstance(context);
            // Bookshelf of the current library; its id is where imported books are placed.
            ProviderItem spi = spm.getBookshelfByLibrary(AppManager.getInstance(context).getLibrary().getId());

            // downloadedCount is at most 1 here, and every pass reads the same appFile.
            for (int i = 0; i < downloadedCount; i++) {
                if (isCancelled()) return TYPE_DOWNLOAD;

                downloadedPath = appFile.getAbsolutePath();
                AppLog.logError("file.getAbsolutePath()-" + appFile.getAbsolutePath());
                BookImportItem bi = EbookImporter.loadImportItem(appFile.getAbsolutePath());
                // Unreadable files are deleted at once, and no book is added.
                if (bi == null) {
                    Log.d(TAG, "Fail to get book information. delete file.");
                    if (appFile.exists()) appFile.delete();
                } else {
                    // Books already imported are skipped and nothing is added to books.
                    if (!ie.isAlreadyImported(bi)) {

                        // Import path is chosen by the uuid suffix; items ending in neither "epub"
                        // nor "pdf" are left unimported.
                        if (bi.getUuid().endsWith("epub")) {
                            fileIndex = (i + 1);
                            // ImportCallback reports extraction progress and adds the finished
                            // book to books when it is ready.
                            ie.copyAndExtractBook(bi, spi.getId(), new ImportCallback(this));
                        } else if (bi.getUuid().endsWith("pdf")) {
                            BooksItem newBook = ie.importBook(bi, spi.getId());
                            books.add(newBook);

                        }
                    }
                }

            }

            // Removes the downloaded file and its folder if the folder is then empty; imported
            // content no longer needs it.
            deleteDownloadedFile();
        }

        return processedCount;
    }

    public void cancelConnection() {
        // Called from DisconnectRunnable on its own thread after a cancel.
        if (connection != null) connection.disconnect();
    }

    @Override
    public void onPostExecute(Integer result) {
        // Runs only when the task was not cancelled; a cancelled task goes to onCancelled instead.
        InstallProgressDialog.dismissInstance();
        // Zero means the download threw before finishing, so the user gets an alert and the
        // listener is not called.
        if (downloadedCount == 0) {
            // 다운로드에 실패하면 알린다.
            ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(this.context);
            builder.setMessage(this.context.getString(R.string.view_alert_fail_download));
            builder.setPositiveButton(null);
            builder.build().show();
        } else if (this.listener != null) {
            // The listener may receive an empty list, e.g. when the book was already imported.
            this.listener.onDownloaded(books);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        //values[0]  :      download=0  install = 1
        //values[1]  :  progress_size(%)
        //values[2]  :     progress_now file number
        //values[3]  :     progress_full file number


        String message;
        // Both branches below behave the same whether or not the file counts (values[2],
        // values[3]) are present.
        if (values[0] == BookDownloadTask.TYPE_DOWNLOAD) {
            message = this.context.getString(R.string.view_progress_message_download);
            if (values.length > 3) {
                InstallProgressDialog.showWithMessage(this.context, values[1], message);
            } else {
                InstallProgressDialog.showWithMessage(this.context, values[1], message);
            }
        } else if (values[0] == BookDownloadTask.TYPE_PREPARE) {
            // Once preparation starts, the dialog can no longer be cancelled; values[1] is -1 here
            // from ImportCallback.onStart.
            InstallProgressDialog.getInstance(context).setCancelEnabled(false);
            message = this.context.getString(R.string.view_progress_message_extract_dtext);
            InstallProgressDialog.showWithMessage(this.context, values[1], message);
        } else {
            // Any other stage, in practice TYPE_EXTRACT from ImportCallback.onProgressUpdate with
            // progress in the 50–100 range.
            InstallProgressDialog.getInstance(context).setCancelEnabled(false);
            message = this.context.getString(R.string.view_progress_message_extract_dtext);
            if (values.length > 3) {
                InstallProgressDialog.showWithMessage(this.context, values[1], message);
            } else {
                InstallProgressDialog.showWithMessage(this.context, values[1], message);
            }
        }

    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        // Closes the "cancelling" progress shown by DownloadCancelListener.
        ViewerProgressDialog.dismissProgress();
        //다운로드 중단되면 파일을 삭제 할 것인가를 묻는다.
        ViewerAlertDialog.Builder
                builder = new ViewerAlertDialog.Builder(this.context);
        builder.setMessage(this.context.getString(R.string.view_dialog_message_remove_downloaded_file));
        // The "No" button only closes the dialog and keeps the file.
        builder.setNegativeButton(this.context.getString(R.string.view_no),
                -1, null);
        // "Yes" deletes the downloaded file through RemoveFileClickListener.
        builder.setPositiveButton(new RemoveFileClickListener(this));

        ViewerAlertDialog
                removeDownloadedFileInCanceledTaskDialog = builder.build();
        removeDownloadedFileInCanceledTaskDialog.show();
    }

    @Override
    public void onPreExecute() {
        //다운로드가 시작됨을 알리기 위한 준비 작업을 수행합니다.
        InstallProgressDialog.showWithMessage(this.context, 0, this.context.getString(R.string.view_progress_message_download));
        // The listener is attached after the dialog exists, so a cancel can reach this task.
        InstallProgressDialog.getInstance(this.context).setOnCancelListener(cancelListener);
    }

    private void deleteDownloadedFile() {
        // Null when the connection failed before the output file was named, so there is nothing to
        // remove.
        if (downloadedPath != null) {
            File downloadedFile = new File(downloadedPath);
            if (downloadedFile.exists()) {
                downloadedFile.delete();
            }
            File folder = downloadedFile.getParentFile();
            // The folder is removed only when it holds no entries, or its listing returns null.
            if (folder.exists() && (folder.list() == null || folder.list().length <= 0)) {
                folder.delete();
            }
        }
    }

    /**
     * Receives the imported books on the UI thread after a successful download.
     */
    public static interface DownloadListener {
        public void onDownloaded(List<BooksItem> books);
    }


}
