/*
 * Downloads one or more server books on a background thread, moves the files into the storage's
 * downloaded directory and hands them to EbookImporter for extraction or import, while
 * InstallProgressDialog shows progress. doInBackground picks downloadBooks for the "urn" type,
 * which loops over every list entry (a common-files entry may come first), or downloadBook for a
 * single file. For each target file, prepareTarget decides whether a usable copy already exists,
 * and moveToLocal relocates the book directory after a successful send. Progress from this class
 * and from the package's listener classes goes through publishProgress to onProgressUpdate.
 * onPostExecute clears temporary state and reports the result to BookListCallback, while
 * onCancelled asks the user whether to remove the downloaded files.
 */
package app.async;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtil;
import app.util.AppLog;
import app.ebook.EbookImporter;
import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookDownload;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgDownloadInfoUpdateFull;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgDownloadInfoUpdateLession;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserActivityLogs;
import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.IServerBook;
import kr.or.welrafen.smartedu.vc.ui.item.ProviderItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * The Integer parameters are never read; progress values are sent as [stage, percent, step,
 * total], with stage being one of the PROGRESS_ constants, and the result is a count of completed
 * books or 0.
 */
public class BookListTask extends AsyncTask<Integer, Integer, Integer> {

    public static final String TAG = "TaskRequestDownload";

    /**
     * onProgressUpdate handles DOWNLOAD and EXTRACT explicitly and treats any other stage value,
     * IMPORT included, as the import branch.
     */
    public static final int   PROGRESS_DOWNLOAD = 0;
    public static final int   PROGRESS_IMPORT   = 1;
    public static final int   PROGRESS_EXTRACT  = 2;

    public Context context                          = null;

    /**
     * Holds a copy of the caller's list; in "urn" mode the first entry may carry a common-files
     * path instead of being a section.
     */
    public List<IServerBook> books                  = new ArrayList<IServerBook>();
    public ServerBookItem    serverBook             = null;
    public BooksItem booksItem = null;
    public String            baseDir                = "";
    public BookListCallback           resultListener         = null;
    public AppManager dataManager = null;
    public ViewerDatabaseAdapter serverManager = null;

    public String            bookType               = "";

    /**
     * Absolute paths of files ready for import: filled after each successful send in
     * downloadBooks, and by prepareTarget when a copy already exists in the downloaded directory.
     */
    public List<String>      savedFiles             = new ArrayList<String>();
    /**
     * True when a multi-entry list starts with a common-files entry, which makes totalCount one
     * less than the list size and shifts currentStep down by one.
     */
    public boolean           hasSections            = false;
    /**
     * Path of the latest file requested from the server, used by the cleanup in removeSavedFiles
     * and removeCurrentFile.
     */
    public String            currentFile            = null;
    /**
     * Kept so that cancelRequest can disconnect a send that is still running.
     */
    public DTextMsgBookDownload         currentRequest         = null;

    // download
    public boolean           partialDownload;
    /**
     * Share of the 100 percent given to each list entry; with 4 entries it is 25, so entry 2
     * starts at baseProgress 50.
     */
    public float             percentPerItem;
    public int               currentStep;
    public int               currentIndex;

    public int               baseProgress;
    public int               totalCount;
    /**
     * savedCount counts files present locally, either found by prepareTarget or sent with result
     * "00"; in this class completedCount is incremented only on the pdf path of downloadBook.
     */
    public int               savedCount;
    public int               completedCount;

    /**
     * Set in onCancelled; downloadBook checks it after a pdf import and removes that book's files
     * if it is set.
     */
    public boolean cancelRequested = false;
    public int mPrevOverallPer;
    /**
     * Attached to the progress dialog in onPreExecute, so cancelling the dialog reaches this task.
     */
    public DialogInterface.OnCancelListener cancelListener = new CancelListener(this);

    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor has to run on a
     * thread that has one.
     */
    public Handler handler;

    /**
     * A null context makes the constructor return after creating the handler, leaving every other
     * field at its default. serverBook must not be null, because its type is read to choose the
     * download path.
     */
    public BookListTask(Context context,
                        List<IServerBook> books,
                        ServerBookItem serverBook,
                        BooksItem bookshelf,
                        String baseDir,
                        BookListCallback callback) {
        handler = new Handler();

        if (context == null) {
            AppLog.debug(TAG, "Context is null...");
            return;
        }

        this.context = context;
        // resetState runs before the arguments are copied in; calling it afterwards would wipe
        // them again.
        resetState();
        this.serverManager = ViewerDatabaseAdapter.obtain(this.context);
        this.dataManager = AppManager.getInstance(this.context);
        this.books.addAll(books);
        this.serverBook = serverBook;
        this.booksItem = bookshelf;
        this.baseDir = baseDir;
        this.resultListener = callback;
        this.bookType = this.serverBook.getType();
    }

    /**
     * Clears inputs and counters but leaves currentFile, currentRequest, hasSections, totalCount
     * and cancelRequested unchanged; resetTask and resetDownload also call it.
     */
    private void resetState() {
        this.books.clear();
        this.allDownloaded = false;
        this.serverBook = null;
        this.booksItem = null;
        this.baseDir = "";
        this.resultListener = null;
        this.savedFiles.clear();
        this.savedCount = 0;
        this.completedCount = 0;
    }

    @Override
    public void onPreExecute() {
        // The dialog starts at 0 percent with the download message.
        InstallProgressDialog.showWithMessage(this.context, 0, this.context.getString(R.string.view_progress_message_download));
        InstallProgressDialog.getInstance(this.context).setOnCancelListener(this.cancelListener);
    }

    @Override
    public Integer doInBackground(Integer... params) {
        // An empty list gives Infinity here because the division is in float, and downloadBooks
        // then throws on books.get(0); the single-file path never reads this value.
        this.percentPerItem = (float)100.0 / (float) books.size();
        this.baseProgress = 0;

        // "urn" selects the multi-file path over the books list; any other type downloads
        // serverBook.getLocalPath() as one file.
        if (bookType.equals("urn")) {
            return downloadBooks();
        } else {
            return downloadBook();
        }
    }

    /**
     * Runs in two phases: first a download loop over every entry, filling savedFiles, then an
     * import loop over savedFiles. It returns completedCount as it stands when the import calls
     * have returned.
     */
    private int downloadBooks() {
        int listCount = books.size();

        IServerBook firstItem = books.get(0);
        String local_id = firstItem.getCommonFilesPath();

        // Example: 5 entries with a common-files path on the first give hasSections true and
        // totalCount 4, and without that path totalCount is 5. A single entry with a common path
        // sets allDownloaded, which makes prepareTarget delete that book's directories and fetch
        // the file again.
        if (listCount > 1) {
            if (local_id != null && !local_id.isEmpty()) {
                hasSections = true;
                totalCount = listCount - 1;
            } else {
                hasSections = false;
                totalCount = listCount;
            }

            this.checkPartialDownload();

        } else {
            if (local_id != null && !local_id.isEmpty()) {
                this.allDownloaded = true;
            }

            hasSections = false;
            totalCount = listCount;
        }

        for (int i=0; i < listCount; ++i) {
            if (this.isCancelled()) {
                return 0;
            }

            // With sections, entries 0 and 1 both show step 1, entry 2 shows step 2, and so on up
            // to totalCount; without sections, entry i shows step i+1.
            if (hasSections && i != 0) {
                currentStep = i;
            } else {
                currentStep = i+1;
            }

            currentIndex = -1;
            // For example, with percentPerItem 25 and i 2, baseProgress is 50.
            baseProgress = (int)(percentPerItem * i);

            final IServerBook item = books.get(i);

            StringBuffer fileName = new StringBuffer();
            StringBuffer fileSavePath = new StringBuffer();
            // All of a book's files go under baseDir, in a directory named after the book uuid
            // with illegal characters replaced by '_'.
            String bookUuid = FileUtil.replaceIllegalChars(serverBook.getBookUuid(), '_');
            String bookDir = FileUtil.joinPath(baseDir, bookUuid);

            String downloadUrl = null;

            // Common entries are saved as common_<hash of getCommonFilesUpdated()>, and other
            // entries as <item uuid>_<hash of getUpdated()>, followed by the URL's extension. A
            // changed update stamp therefore gives a new file name.
            if (hasText(item.getCommonFilesPath())) {
                downloadUrl = item.getCommonFilesPath();
                fileName.append("common_");
                fileName.append(item.getCommonFilesUpdated().hashCode());
                fileName.append("");
            } else {
                downloadUrl = item.getLocalPath();
                fileName.append(FileUtil.replaceIllegalChars(item.getBookUuid(), '_'));
                fileName.append("_");
                fileName.append(item.getUpdated().hashCode());
                fileName.append("");
            }

            fileSavePath.append(FileUtil.joinPath(bookDir, fileName.toString()));
            fileSavePath.append(".");
            fileSavePath.append(FileUtil.getExtensionFromName(downloadUrl));

            AppLog.debug(TAG, "downloadUrl : " + downloadUrl + " / saveFile : " + fileSavePath.toString());

            // Only a positive value means an existing copy was found, and prepareTarget has then
            // already added it to savedFiles. A result of 0 or -1 leads to a new download.
            long downloadedSize = prepareTarget(fileSavePath.toString());

            if (downloadedSize > 0) {
                // already downloaded
                ++savedCount;
                // downloadedSize divided by itself is 1, so subProgress is percentPerItem
                // truncated; halving puts the download on 0 to 50. Example: 25 per item and i 2
                // give (50 + 25) * 0.5 = 37.
                int subProgress = (int)(percentPerItem * (downloadedSize / (float) downloadedSize));
                int sumProgress = (int)((baseProgress + subProgress) * 0.5);

                publishProgress(PROGRESS_DOWNLOAD, sumProgress, currentStep, totalCount);
            } else {
                // new download
                currentFile = fileSavePath.toString();

                // The request gets serverBook's update stamp, the URL and the target path, and its
                // listener receives transfer progress.
                currentRequest = new DTextMsgBookDownload(serverBook.getUpdated(), downloadUrl, fileSavePath.toString(), new DownloadProgressListener(this));

                // send blocks this background thread until the transfer ends or cancelRequest
                // disconnects it.
                DTextMsg.DTextMsgResult netResult = currentRequest.send();

                if (this.isCancelled()) {
                    return 0;
                }

                // Only result code "00" counts as success. After each success the whole book
                // directory is moved to the downloaded directory, and the file's new path is
                // recorded. A null or other code leaves the entry unrecorded, and the loop goes
                // on.
                if (netResult.resCode != null) {
                    AppLog.logInfo("netResult: " + netResult.resCode);

                    if (netResult.resCode.equals("00")) {
                        savedCount++;
                        String targetDir = moveToLocal(bookDir);
                        fileSavePath.delete(0, fileSavePath.length());
                        fileSavePath.append(FileUtil.joinPath(targetDir, fileName.toString().concat(".").concat(
                                FileUtil.getExtensionFromName(downloadUrl))));

                        savedFiles.add(fileSavePath.toString());
                    }
                }
            }
        }

        // The import phase runs only when at least one file is available. A file whose import info
        // cannot be read is deleted, and break then skips every remaining file.
        if (savedCount > 0) {
            for (int i = 0; i < savedFiles.size(); i++) {
                String filePath = savedFiles.get(i).trim();

                BookImportItem importItem = EbookImporter.loadImportItem(filePath);
                if (importItem == null) {
                    Log.d(TAG, "Fail to get book information. delete file.");
                    File epub = new File(filePath);
                    if (epub.exists()) {
                        epub.delete();
                    }
                    break;
                }

                if (importItem.getUuid() == null) {
                    Log.d(TAG, "Fail to get book information. delete file.");
                    File epub = new File(filePath);
                    if (epub.exists()) {
                        epub.delete();
                    }
                    break;
                }

                // The uuid value is matched by suffix: "zip" is extracted into the current
                // library's bookshelf, "epub" is imported as a section, and any other suffix is
                // skipped.
                String type = importItem.getUuid();
                EbookImporter importer = EbookImporter.getInstance(this.context);
                ProviderItem bookshelfItem = serverManager.getBookshelfByLibrary(this.dataManager.getLibrary().getId());
                // import section

                if (type.endsWith("zip")) {
                    // unzip and import to bookshelf
                    importer.extractBook(importItem, bookshelfItem.getId(), new CommonZipDownloadListener(this));
                } else if (type.endsWith("epub")) {
                    // Uses the same step numbering as the download loop.
                    currentStep = hasSections ? i : i + 1;

                    AppLog.debug("devuser", "프록르래스 인덱스 확인 : " + currentStep);

                    // booksItem is resolved lazily: first from the database, then again after
                    // syncing the user's book. If it is still null, the section is not extracted.
                    if (booksItem == null) {
                        booksItem = serverManager.getBook(this.dataManager.getRawUserId(), serverBook.getBookUuid());
                        if (booksItem == null) {
                            // 동기화 한
                            importer.syncUserBook(bookshelfItem.getId(), serverBook.getBookUuid());
                            booksItem = serverManager.getBook(this.dataManager.getRawUserId(), serverBook.getBookUuid());
                        }
                    }

                    // search book and section in database
                    ServerSectionItem section = serverManager.getServerSection(importItem.getCoverImagePath());
                    if(booksItem!=null)
                        importer.extractSection(importItem, booksItem, section, new EpubDownloadListener(this, importItem));
                }

            }
            // Deletes the downloaded archives and then any empty parent directory once the import
            // calls have returned.
            removeSavedFiles();
        }

        return completedCount;
    }

    private boolean hasText(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * Returns -1 if the file already exists at the baseDir path, so the caller downloads it again.
     * Otherwise the path is mapped into the downloaded directory, and a copy found there is added
     * to savedFiles and its length returned. Failing that, stale files with the same name stem are
     * deleted from both directories, or, when allDownloaded is set, both directories are deleted
     * whole, and -1 is returned.
     */
    private long prepareTarget(String filePath) {
        File downloadRoot = new File(filePath);
        if (downloadRoot.exists()) {
            return -1;
        }


        String firstDownloadLocalPath = this.dataManager.getStorage().getDownloadedDir().getAbsolutePath();
        // String.replace substitutes every occurrence of baseDir in the path, not just the leading
        // one.
        File firstDownloadRoot = new File(filePath.replace(this.baseDir, firstDownloadLocalPath));
        String targetFileName = firstDownloadRoot.getName();

        String baseFileName = "";
        try {
            // The stem runs up to the last '_': "abc_123.epub" gives "abc" and "common_77.zip"
            // gives "common". A name without '_' makes substring throw, and the method then
            // returns 0.
            int firstIndex = targetFileName.lastIndexOf("_");
            baseFileName = targetFileName.substring(0, firstIndex);
        } catch(Exception e1){
            AppLog.logErrorException(TAG, e1.getMessage(), e1);
            return 0;
        }

        if (firstDownloadRoot.exists()) {
            //전체 다운 받은경우 ... 바로 디비에 넣을수 있게 saveFiles 에 등록
            savedFiles.add(firstDownloadRoot.getAbsolutePath());
            return firstDownloadRoot.length();
        }

        File downloadedRoot = firstDownloadRoot.getParentFile();
        File rootDownload = new File(filePath).getParentFile();


        if(this.allDownloaded){
            Log.d("tdownload", "aa    m_hasAllDownload === " + this.allDownloaded);
            FileUtil.deleteRecursively(downloadedRoot);
            FileUtil.deleteRecursively(rootDownload);

            return -1;
        }



        // 이책의 파일들이 있는지 확인하고 한놈이라도 있으면 책단위로 날린다.
        if (downloadedRoot.isDirectory()) {
            for (File c : downloadedRoot.listFiles()){
                // Deletes files that start with the stem or with the directory's own name, which
                // removes older copies of the same item before a new download.
                if (c.getName().startsWith(baseFileName) || c.getName().startsWith(downloadedRoot.getName())) {
                    Log.d("tdownload", "bb  downloadedRoot.isDirectory( === " );
                    c.delete();
                }
            }
        }

        if(rootDownload.isDirectory()){
            for(File c : rootDownload.listFiles()){
                if (c.getName().startsWith(baseFileName) || c.getName().startsWith(downloadedRoot.getName())) {
                    Log.d("tdownload", "cc  downloadedRoot.isDirectory( === " );
                    c.delete();
                }
            }
        }
        return -1;
    }

    /**
     * Set only by downloadBooks, for a one-entry list whose entry has a common-files path.
     */
    public boolean allDownloaded = false;

    /**
     * Compares the number of sections stored for the book with the list size, including any common
     * entry; for example, 3 stored against 5 entries sets partialDownload.
     */
    public void checkPartialDownload(){
        int cntSync = this.serverManager.getServerSections(this.serverBook.getBookUuid()).size();


        int cntServer = books.size();


        partialDownload = false;
        if (cntSync < cntServer) {
            partialDownload = true;
        }
    }

    @Override
    public void onProgressUpdate(Integer... progresses) {
        // Updates arriving after cancellation are dropped. Only the stage and the percent are
        // read, because every branch takes progresses[1].
        if (isCancelled()) {
            return;
        }

        String message;
        int progress;

        if (progresses[0] == PROGRESS_DOWNLOAD) {
            message = this.context.getString(R.string.view_progress_message_download);
            if (progresses.length > 3) {
                progress = progresses[1];
            } else {
                progress = progresses[1];
            }
        } else if (progresses[0] == PROGRESS_EXTRACT){
            // Cancelling is switched off for the dialog once extraction or import has begun.
            InstallProgressDialog.getInstance(this.context).setCancelEnabled(false);
            // book extract
            message = this.context.getString(R.string.view_progress_message_extract_dtext);
            progress = progresses[1];
        } else {
            InstallProgressDialog.getInstance(this.context).setCancelEnabled(false);
            // book import
            message = this.context.getString(R.string.view_progress_message_extract_dtext);
            if (progresses.length > 3) {
                progress = progresses[1];
            } else {
                progress = progresses[1];
            }
        }

        InstallProgressDialog.showWithMessage(this.context, progress, message);
    }

    /**
     * Maps the directory from baseDir into the downloaded directory, creates the target if needed,
     * hands both directories to FileUtil.moveFile and returns the new absolute path.
     */
    private String moveToLocal(String downloadLocation) {
        String newRootDirPath = this.dataManager.getStorage().getDownloadedDir().getAbsolutePath();
        File oldRootDir = new File(downloadLocation);
        File newRootDir = new File(downloadLocation.replace(this.baseDir, newRootDirPath));

        if (!newRootDir.exists()) {
            newRootDir.mkdirs();
        }

        FileUtil.moveFile(oldRootDir, newRootDir);

        return newRootDir.getAbsolutePath();
    }

    /**
     * Handles one file from serverBook.getLocalPath(); an empty URL returns 0 with no progress.
     * The name is <uuid>_<hash of update stamp> plus the URL's extension, in the same layout as
     * downloadBooks.
     */
    private int downloadBook() {
        String downloadUrl = serverBook.getLocalPath();

        if (hasText(downloadUrl)) {
            String fileName = serverBook.getTitle();
            String bookUuid = FileUtil.replaceIllegalChars(serverBook.getBookUuid(), '_');
            String bookUpdate = serverBook.getUpdated();

            String bookDir = FileUtil.joinPath(baseDir, bookUuid);
            StringBuffer fileSavePath = new StringBuffer();
            StringBuffer updatedFileName = new StringBuffer();
            updatedFileName.append(FileUtil.replaceIllegalChars(bookUuid, '_'))
                            .append("_")
                            .append(String.valueOf("" + bookUpdate.hashCode()));

            fileSavePath.append(FileUtil.joinPath(bookDir, updatedFileName.toString()));
            fileSavePath.append(".");
            fileSavePath.append(FileUtil.getExtensionFromName(downloadUrl));

            long downloadedSize = prepareTarget(fileSavePath.toString());

            if (downloadedSize > 0) {
                // already downloaded
                ++savedCount;
                // The ratio is 1, so subProgress is 100 and 50 is published; the method then
                // returns 0 without importing the existing copy.
                int subProgress = (int)(100 * (downloadedSize / (float) downloadedSize));
                int sumProgress = (int)(subProgress * 0.5);

                publishProgress(PROGRESS_DOWNLOAD, sumProgress, 0, 0);
                return 0;
            }

            currentFile = "".concat(fileSavePath.toString());
            // Unlike downloadBooks, the request here gets the book uuid and a different listener.
            currentRequest = new DTextMsgBookDownload(serverBook.getBookUuid(), downloadUrl, fileSavePath.toString(), new DownloadLogListener(this));

            if (this.isCancelled()) {
                return 0;
            }

            DTextMsg.DTextMsgResult netResult = currentRequest.send();

            if (netResult.resCode != null) {
                AppLog.logInfo("netResult: " + netResult.resCode);

                if (netResult.resCode.equals("00")) {
                    ++savedCount;
                }
            }

            if (this.isCancelled()) {
                return 0;
            }

            // savedCount is non-zero here only after result "00", so the import is tried only
            // after a successful send.
            if (savedCount > 0) {
                String targetDir = moveToLocal(bookDir);

                fileSavePath.delete(0, fileSavePath.length());
                fileSavePath.append(FileUtil.joinPath(targetDir, updatedFileName.toString().concat(".").concat(
                        FileUtil.getExtensionFromName(downloadUrl))));
                AppLog.debug(TAG, "성공 param0" + targetDir + " param1 : " + fileSavePath.toString());

                EbookImporter importer = EbookImporter.getInstance(this.context);
                ProviderItem bookshelfItem = serverManager.getBookshelfByLibrary(this.dataManager.getLibrary().getId());

                // A null import item deletes the downloaded file and returns 0.
                final BookImportItem importItem = EbookImporter.createImportItem(fileSavePath.toString(), fileName, bookType, serverBook.getBookUuid(), bookUpdate);
                if (importItem == null) {
                    Log.d(TAG, "Fail to get book information. delete file.");
                    File epub = new File(fileSavePath.toString());
                    if (epub.exists()) {
                        epub.delete();
                    }
                    return 0;
                }
                String type = importItem.getUuid();

                // An epub is copied and extracted through a listener with step 1. A pdf is
                // imported directly: 100 percent is published, completedCount incremented and the
                // download logged, and the installed files are removed again if cancel was
                // requested in the meantime.
                if (type.endsWith("epub")) {
                    currentStep = 1;
                    importer.copyAndExtractBook(importItem, bookshelfItem.getId(), new EpubInstallListener(this, importer));
                } else if(type.endsWith("pdf")) {
                    final BooksItem book = importer.importServerBook(importItem, bookshelfItem.getId(), serverBook);
                    if(book != null) {

                        AppLog.debug(TAG,"pdf 만 설치 완료 getId :  " + book.getId() + "  books getUuid : "+ book.getBookUuid() + " item getUuid :  " + importItem.getCoverImagePath());
                        publishProgress(PROGRESS_IMPORT, 100, currentStep, savedCount);
                        ++completedCount;
                        logUserActivity(UserActivityItem.actionCodeBookDownload, serverBook.getBookUuid(),"");
                        AppLog.debug(TAG, "pdf 만 설치 완료 ");
                        if(this.cancelRequested) {
                            Log.i(TAG,"canceled");
                            importer.removeBookFiles(book);
                        }
                    }
                }
            }

            // This method increments completedCount only on the pdf path.
            return completedCount;
        }

        return 0;
    }

    /**
     * Package-private so that listener classes can report activity. Sends a one-item log to the
     * server with the app's version name, stores the item locally whatever the send returned, and
     * then sends download info for a book or a section.
     */
    void logUserActivity(String actionCode, String bookUUid, String sectionId) {
        UserActivityItem item = new UserActivityItem();
        item.setActionCode(actionCode);
        item.setUserId(AppManager.getCurrentRawUserId());
        item.setBookUuid(bookUUid);
        item.setSectionUuid(sectionId);

        List<UserActivityItem> logs = new ArrayList<UserActivityItem>();
        logs.add(item);

        // The list always holds the one item, so this branch always runs.
        if (logs.size() > 0) {
            String versionName = "";
            try {
                versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logErrorException("devuser", e.getMessage(), e);
            }

            DTextMsg.DTextMsgResult netResult = new DTextMsgUserActivityLogs(versionName, logs).send();

            if (netResult.isSuccess) {
                if ("00".equals(netResult.resCode)) {
                    AppLog.debug(TAG, "sendUserActivityLog success .. " + actionCode);
                } else {
                    AppLog.debug(TAG, "sendUserActivityLog fail .. " + actionCode);
                }
            } else {
                AppLog.debug(TAG, "sendUserActivityLog fail .. " + actionCode);
            }
        }

        UserActivityTable.insert(context, item);

        // 분권 / 통권 다운로드 로그 전송
        if (actionCode.equals(UserActivityItem.actionCodeBookDownload)) {
            // 통권
            sendDownloadInfoLog(true, bookUUid, "");
        } else if (actionCode.equals(UserActivityItem.actionCodeSectionDownload)) {
            // 분권
            sendDownloadInfoLog(false, bookUUid, sectionId);
        }
    }

    /**
     * For a section, the sections stored for the book are searched for one whose getBookUuid()
     * equals sectionId, and its position is sent as a string (a match at the third section sends
     * "2"). If nothing matches, nothing is sent.
     */
    private void sendDownloadInfoLog(boolean isBook, String bookUuid, String sectionId) {
        DTextMsg.DTextMsgResult netResult = null;
        if (!isBook) {
            AppLog.debug(TAG, "분권 다운로드 로그 전송 ");

            List<ServerSectionItem> sections = serverManager.getServerSections(bookUuid);
            for (int i = 0; i < sections.size(); i++) {
                ServerSectionItem section = sections.get(i);

                AppLog.debug("devuser", "분권 다운로드 정보 [" + i + "]");
                AppLog.debug("devuser", "getBookUuid =  " + section.getBookUuid());
                AppLog.debug("devuser", "getId =  " + section.getId());
                AppLog.debug("devuser", "getUuid = " + section.getBookUuid());

                if (sectionId.equals(section.getBookUuid())) {
                    netResult = new DTextMsgDownloadInfoUpdateLession(bookUuid, String.valueOf(i)).send();
                    AppLog.debug(TAG, "분권 다운로드 로그 전송 결과 " + netResult.isSuccess);
                    break;
                }
            }
        } else {
            AppLog.debug(TAG, "통권 다운로드 로그 전송 ");
            netResult = new DTextMsgDownloadInfoUpdateFull(bookUuid).send();
            AppLog.debug(TAG, "통권 다운로드 로그 전송 결과 " + netResult.isSuccess);
        }
    }

    /**
     * Deletes every path in savedFiles and then the first file's parent if it is left empty,
     * followed by the same for currentFile. The list itself is not cleared here.
     */
    private void removeSavedFiles() {
        if (savedFiles != null && savedFiles.size() > 0) {
            for (String file : savedFiles) {
                File rootZip = new File(file);
                if (rootZip.exists()) {
                    rootZip.delete();
                }
            }

            File delete = new File(savedFiles.get(0));
            File parent = delete.getParentFile();
            if (parent.exists() && (parent.list() == null || parent.list().length <= 0)) {
                parent.delete();
            }
        }

        if (currentFile != null) {
            File rootZip = new File(currentFile);

            if (rootZip.exists()) {
                rootZip.delete();
            }

            File parent = rootZip.getParentFile();
            if (parent.exists() && (parent.list() == null || parent.list().length <= 0)) {
                parent.delete();
            }
        }
    }

    /**
     * Disconnecting makes the blocking send in doInBackground return early.
     */
    public void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.disconnect();
        }
    }

    /**
     * Deletes currentFile only when its name contains "common", then its parent directory if that
     * is empty.
     */
    private void removeCurrentFile() {
        Log.d("tdownload", "여기를 타버리나요 ?  " );
        if (currentFile != null) {
            File rootZip = new File(currentFile);
            if( rootZip.exists() && rootZip.getName().contains("common")){
                rootZip.delete();
            }
            File parent = rootZip.getParentFile();

            if (parent.exists() && (parent.list() == null || parent.list().length <= 0)) {
                parent.delete();
            }
        }
    }


    /**
     * Cleanup and dismissing the dialog come before the callback, which receives the value
     * returned by doInBackground.
     */
    @Override
    public void onPostExecute(Integer result) {
        this.removeCurrentFile();

        if (savedFiles != null) {
            savedFiles.clear();
        }

        InstallProgressDialog.dismissInstance();

        if (savedFiles != null) {
            resultListener.onResult(result.intValue());
        }
    }

    /**
     * AsyncTask calls this on the UI thread instead of onPostExecute after cancellation. It marks
     * the task as cancelled and asks the user whether to remove the downloaded files; the no and
     * yes handlers both get this task.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelRequested = true;
        ViewerProgressDialog.dismissProgress();

        ViewerAlertDialog.Builder alert = new ViewerAlertDialog.Builder(this.context);
        alert.setMessage(this.context.getString(R.string.view_dialog_message_remove_downloaded_file));
        alert.setNegativeButton(this.context.getString(R.string.view_no), -1, new CancelClickListener(this));
        alert.setPositiveButton(this.context.getString(R.string.view_yes), -1, new RetryClickListener(this));
        alert.build().show();
    }

    /** publishProgress for the download and import listeners of this package. */
    void updateProgress(Integer... values) {
        publishProgress(values);
    }

    /**
     * Static accessors give listener classes in the package access to the task's context and its
     * reset.
     */
    static Context getContext(BookListTask task) {
        return task.context;
    }

    static void resetTask(BookListTask task) {
        task.resetState();
    }

    /** The answer "yes" to removing the downloaded files. */
    static void resetDownload(BookListTask task) {
        task.removeSavedFiles();
        task.resetState();
    }

    /**
     * onResult receives the count from doInBackground, which is 0 when nothing was completed.
     */
    public interface BookListCallback {
        void onResult(int complete);
    }
}
