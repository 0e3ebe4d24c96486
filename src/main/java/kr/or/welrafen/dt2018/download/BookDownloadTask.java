/*
 * Downloads one book archive from the server on a background thread, shows its progress in the
 * install dialog, imports any downloaded ZIP into the current library and reports a count through
 * DownloadCallback. doInBackground does work only when bookType is cem, which the second
 * constructor always sets and the first takes from the server item's type. downloadContents builds
 * a save path under baseDir. It either reuses a copy already under the storage book directory,
 * found by checkExistingFile, or sends a DTextMsgBookDownload and moves the result into that
 * directory. The listener classes in this package reach the public fields and publishProgress
 * through the static accessors below. Cancelling ends in onCancelled, whose prompt routes to
 * CancelClickListener or ConfirmDeleteClickListener.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;
import kr.or.welrafen.dt2018.io.model.DTextServerBookSubList;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookDownload;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgDownloadInfoUpdateFull;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgDownloadInfoUpdateLession;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.IServerBook;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import app.util.FileUtil;
import app.util.AppLog;
import app.viewer.dialog.InstallProgressDialog;

/**
 * 서버에서 파일 다운로드.
 */
@Deprecated
public class BookDownloadTask extends AsyncTask<Integer, Integer, Integer> {
	
	public static final String TAG = "TaskRequestDownload";
	/**
	 * Progress kinds sent as the first value of publishProgress. onProgressUpdate leaves the
	 * dialog cancellable only for TYPE_DOWNLOAD; TYPE_EXTRACT and any other value disable cancel.
	 */
	public static final int TYPE_DOWNLOAD = 0;
	public static final int TYPE_EXTRACT = 2;
	@SuppressWarnings("unused")
	public static final int TYPE_EXTRACT_PREPARE  = 1;
	
	public Context context = null;
	/**
	 * When true, checkExistingFile wipes both parent folders of the save path instead of pruning
	 * files by name. resetState sets it to false.
	 */
	public boolean hasAllDownload = false;
	
	public ServerBookItem serverBookItem = null;
	public BooksItem booksItem = null;
	//전체 다운로드 일 경우
	public List<IServerBook> serverBooks = new ArrayList<IServerBook>(); 
	public ArrayList<DTextServerBookSubList.ServerBookSubItem> subItems = new ArrayList<DTextServerBookSubList.ServerBookSubItem>();
	/**
	 * Temporary download root. checkExistingFile and moveToBaseDir map paths into the storage book
	 * directory by replacing this text, so it has to appear in every save path.
	 */
	public String baseDir = "";
	public DownloadCallback callback = null;
	public AppManager storageManager = null;
	public ViewerDatabaseAdapter database = null;
	public int currentProgress;
	public float maxProgress;
	public int loopIndex;
	public int maxCount;
	public int currentFileIndex;
	public String bookType = "";
	/**
	 * Absolute paths of archives found or fetched in this run. Each one ending in zip is imported,
	 * then deleted by deleteDownloadedFiles, and onPostExecute clears the list.
	 */
	public List<String> downloadedFiles = new ArrayList<String>();
	/**
	 * Counts files found already stored or downloaded with result code 00. Extraction runs only
	 * when this is above zero.
	 */
	public int downloadedCount = 0;
	@SuppressWarnings("unused")
	public boolean paused = false;
	/**
	 * Returned from downloadContents as the task result. resetState zeroes it, and only
	 * incrementCompletedCount raises it.
	 */
	public int completedCount;
	/**
	 * Temporary path of the file being fetched, set just before the network send. Both delete
	 * methods remove it and then its folder if that folder is empty.
	 */
	public String savePath = null;
	@SuppressWarnings("unused")
	public boolean finished = false;
	public boolean cancelled = false;
	public DTextServerBookList.ServerBookItem serverBook;
	public DtextBook.BookItem bookItem;
	/**
	 * Held so stopDownload can disconnect the request in flight. It stays null until the first
	 * send.
	 */
	public DTextMsgBookDownload download = null;
	public DialogInterface.OnCancelListener onCancelListener = new CancelListener(this);

	/**
	 * A Handler built without a looper argument binds to the constructing thread, so the dismiss
	 * runnables posted by the dialog listeners run on that thread.
	 */
	public Handler handler = new Handler();
	
	/**
	 * onPostExecute calls onFinishedWithItems with the task result and the sub-items given to the
	 * second constructor.
	 */
	public interface DownloadCallback {
		public void onFinished(int count);
		public void onFinishedWithItems(int count, ArrayList<DTextServerBookSubList.ServerBookSubItem> subItems);
	}
	
	/**
	 * With a null context it logs and returns at once, leaving every field at its initializer.
	 * Otherwise it clears state, obtains the database and app manager for the context, and copies
	 * the book list. It then reads bookType from the server item, which decides in doInBackground
	 * whether anything is downloaded.
	 */
	public BookDownloadTask(Context context, List<IServerBook> serverBooks, ServerBookItem serverBook, BooksItem bookItem, String baseDir, DownloadCallback callback) {
		if (context == null) {
			AppLog.debugTagged(TAG, "Context is null...");
			return;
		}

		this.context = context;
		// resetState nulls callback, baseDir and the book items, so it has to run before they are
		// assigned below.
		this.resetState();
		this.database = ViewerDatabaseAdapter.obtain(this.context);
		this.storageManager = AppManager.getInstance(this.context);
		this.serverBooks.addAll(serverBooks);  //전체 다운로드
		this.serverBookItem = serverBook;
		this.booksItem = bookItem;
		this.baseDir = baseDir;
		this.callback = callback;
		this.bookType = this.serverBookItem.getType();
	}
	
	/**
	 * Same early return on a null context. No database adapter is obtained on this path. Because
	 * bookType is fixed to cem, doInBackground always goes to downloadContents.
	 */
	public BookDownloadTask(Context context, ArrayList<DTextServerBookSubList.ServerBookSubItem> subItems, DTextServerBookList.ServerBookItem serverBook, DtextBook.BookItem bookItem, String baseDir, DownloadCallback callback) {
		if (context == null) {
			AppLog.debugTagged(TAG, "Context is null...");
			return;
		}
		
		this.context = context;
		this.resetState();
		this.storageManager = AppManager.getInstance(this.context);
		this.subItems.addAll(subItems);
		this.serverBook = serverBook;
		this.bookItem = bookItem;
		this.baseDir = baseDir;
		this.callback = callback;
		this.bookType = "cem";
	}

	/**
	 * Static accessors let other classes in this package read and change task state and publish
	 * progress. AsyncTask declares publishProgress protected.
	 */
	public static Context getContext(BookDownloadTask task) {
		return task.context;
	}

	public static void clearCurrentFile(BookDownloadTask task) {
		task.deleteCurrentFile();
	}

	public static void deleteAllDownloaded(BookDownloadTask task) {
		task.deleteDownloadedFiles();
	}

	static int getDownloadedCount(BookDownloadTask task) { return task.downloadedCount; }
	static int getLoopIndex(BookDownloadTask task) { return task.loopIndex; }
	static int getMaxCount(BookDownloadTask task) { return task.maxCount; }
	static float getMaxProgress(BookDownloadTask task) { return task.maxProgress; }
	static int getCurrentProgress(BookDownloadTask task) { return task.currentProgress; }
	static boolean isAllDownloaded(BookDownloadTask task) { return task.hasAllDownload; }
	static int getCurrentFileIndexOf(BookDownloadTask task) { return task.currentFileIndex; }
	static void setCurrentFileIndex(BookDownloadTask task, int index) { task.currentFileIndex = index; }
	/**
	 * Post-increment: returns the count as it was before adding one.
	 */
	static int incrementCompletedCount(BookDownloadTask task) { return task.completedCount++; }
	/**
	 * onProgressUpdate reads the first value as a TYPE_ code and the second as the percent shown
	 * in the dialog.
	 */
	static void reportDeleteProgress(BookDownloadTask task, Integer... v) { task.publishProgress(v); }
	static void reportFinishProgress(BookDownloadTask task, Integer... v) { task.publishProgress(v); }
	static void reportDownloadProgress(BookDownloadTask task, Integer... v) { task.publishProgress(v); }
	static void reportUnzipProgress(BookDownloadTask task, Integer... v) { task.publishProgress(v); }
	static void reportCopyProgress(BookDownloadTask task, Integer... v) { task.publishProgress(v); }

	/**
	 * The arguments are ignored. Progress is reset to 0 of 100, and any type other than cem
	 * returns 0 without touching the network.
	 */
	@Override
	public Integer doInBackground(Integer... args) {
		this.maxProgress = 100;
		this.currentProgress = 0;
		Log.d("", "bookType : " + bookType);
		if (this.bookType.equals("cem")) {
			return downloadContents();
		}
		
		return 0;
		
	}
	
	/**
	 * Can be called from another thread to cut the connection of the send running in
	 * doInBackground. Before the first send it does nothing.
	 */
	public void stopDownload() {
		if (this.download != null) {
			this.download.disconnect();
		}
	}
	
	@Override
	public void onPreExecute() {
		// The dialog starts at 0 percent, and cancelling it is routed to the task's cancel
		// listener.
		InstallProgressDialog.showWithMessage(context, 0, context.getString(R.string.view_progress_message_download));
		InstallProgressDialog.getInstance(context).setOnCancelListener(this.onCancelListener);
	}
	
	@Override
	public void onProgressUpdate(Integer... values) {
		
		// Updates that arrive after cancel() are dropped, so the progress dialog is not redrawn
		// behind the cancel prompt.
		if (isCancelled()) 
			return;
			
		if (values[0] == TYPE_DOWNLOAD) { // 도서 다운로드 
			// Show progress
			InstallProgressDialog.showWithMessage(context, values[1], context.getString(R.string.view_progress_message_download));
		}  else if (values[0] == TYPE_EXTRACT) {  
			// Once extraction starts, cancel is disabled, and nothing in this class turns it back
			// on. Any kind other than TYPE_DOWNLOAD or TYPE_EXTRACT, such as TYPE_EXTRACT_PREPARE,
			// takes the same disabling path below.
			InstallProgressDialog.getInstance(context).setCancelEnabled(false); 	
			// Show progress
			InstallProgressDialog.showWithMessage(context, values[1], context.getString(R.string.view_progress_message_extract_dtext));        		
		} else {
			InstallProgressDialog.getInstance(context).setCancelEnabled(false); 	
			// Show progress
			InstallProgressDialog.showWithMessage(context, values[1], context.getString(R.string.view_progress_message_extract_dtext));        		
		}
	}

	@Override
	public void onPostExecute(Integer result) {
		// Removes the temporary save file if its name contains common, and drops its folder if
		// that folder is empty, before the dialog closes.
		deleteCurrentFile();
		if (this.downloadedFiles != null) {
			this.downloadedFiles.clear();
		}
		// Clear progress
		InstallProgressDialog.dismissInstance();
		
		if (this.downloadedFiles != null) {
			// 완료 결과를 콜백으로 알린다.
			callback.onFinishedWithItems(result.intValue(), subItems);
		}

	}
	
	@Override
	public void onCancelled() {
		// Runs on the UI thread after cancel(). It marks the task cancelled, closes the viewer
		// progress dialog and asks whether to remove downloaded files. The negative button leads
		// to CancelClickListener, which removes only the current partial file; the positive button
		// leads to ConfirmDeleteClickListener, which removes every recorded file.
		super.onCancelled();
		
		cancelled = true;
		
		ViewerProgressDialog.dismissProgress();
		
		ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(context);
		
		builder.setMessage(context.getString(R.string.view_dialog_message_remove_downloaded_file2));
		
		// Cancel Action
		builder.setNegativeButton(
				context.getString(R.string.txt_cancel),
				DialogInterface.BUTTON_POSITIVE,
				new CancelClickListener(this));
		
		// OK Action
		builder.setPositiveButton(
				context.getString(R.string.txt_ok),
				DialogInterface.BUTTON_POSITIVE,
				new ConfirmDeleteClickListener(this));
		
		builder.build().show();
	}
	
	/////////////////////////////////////////////////////////////////
	/////
	/////               Download Related Methods
	/////
	
	private long checkExistingFile(String saveFile) {
		// Returns the stored file's size when a copy already sits under the storage book
		// directory, recording its path in downloadedFiles. Every other case returns -1, including
		// a file already at saveFile itself. Example: with baseDir /tmp/dl and saveFile
		// /tmp/dl/B1/B1.zip, it checks <bookdir>/B1/B1.zip. If that is missing, it deletes files
		// in both B1 folders whose names start with B1.zip or B1.
		File downloadedRoot = new File(saveFile);
		
		// Check if the file is existing
		if (downloadedRoot.exists()) {
			return -1;
		}

		// Check if it's previously downloaded under the storage root.
		downloadedRoot = new File(saveFile.replace(baseDir, this.storageManager.getStorage().getDtBookDir().getAbsolutePath()));
		String bookCode = downloadedRoot.getName();
		
		if (downloadedRoot.exists()) {
			// Add the file to the list of downloaded.
			this.downloadedFiles.add(downloadedRoot.getAbsolutePath());
			return downloadedRoot.length();
		}
		// 저장소 경로의 상위 폴더
		File downloadedParent = downloadedRoot.getParentFile();
		// 기본 경로의 상위 폴더
		File baseParent = new File(saveFile).getParentFile();
		
		//전체다운로드 모든 파일 삭제 만들어 주기 
		if(this.hasAllDownload){
			Log.d("tdownload", "aa    m_hasAllDownload === " + this.hasAllDownload);
			FileUtil.deleteRecursively(downloadedParent);
			FileUtil.deleteRecursively(baseParent);
			return -1;
		}
		
		// Only a directory is listed. A file is deleted when its name starts with the saved file's
		// name or with the storage folder's name.
		if(downloadedParent.isDirectory()){
			for (File f : downloadedParent.listFiles()) {
				if(f.getName().startsWith(bookCode) || f.getName().startsWith(downloadedParent.getName())){
					Log.d("tdownload", "bb  downloadedRoot.isDirectory( === ");
					f.delete();
				}
			}
		}
		// The temp folder is pruned by the same rule, still matching against the storage folder's
		// name.
		if(baseParent.isDirectory()){
			for (File f : baseParent.listFiles()) {
				if(f.getName().startsWith(bookCode) || f.getName().startsWith(downloadedParent.getName())){
					Log.d("tdownload", "cc  downloadedRoot.isDirectory( === ");
					f.delete();
				}
			}
		}
		return -1;
	}
	
	private boolean isValidPath(String path) {
		return path != null && !path.isEmpty();
	}
	
	/**
	 * 기본 경로의 파일을 저장소 경로로 이동시킨다.
	 * @param fromPath from
	 * @return target-directory
	 */
	private String moveToBaseDir(String fromPath) {
		// Maps fromPath from baseDir into the storage book directory, creates that target if it is
		// absent and passes both to FileUtil.moveFile. downloadContents passes the book folder, so
		// the returned path is that folder's new location.
		@SuppressWarnings("deprecation")
		String fileRoot = this.storageManager.getStorage().getDtBookDir().getAbsolutePath();
		File fromFile = new File(fromPath);
		
		fromPath = fromPath.replace(this.baseDir, fileRoot);
		File toFile = new File(fromPath); 
		
		// mkdirs also creates any missing parents, so the move has somewhere to land.
		if (!toFile.exists()) {
			toFile.mkdirs();
		}
		
		FileUtil.moveFile(fromFile, toFile);
		
		return toFile.getAbsolutePath();
	}
	
	/**
	 * Runs on the background thread. For book id B1 and a download URL ending in x.zip, the save
	 * path is baseDir/B1/B1.zip; the id has illegal characters replaced by underscores, and the
	 * extension comes from the URL. A reused or downloaded archive is recorded and, after the
	 * loop, imported, and then every recorded file is deleted.
	 */
	private int downloadContents() {
		
		Log.d("", "download cecontents");
		
		String serverURL = null;
		String saveFile = null;
		if (this.serverBook != null) {
			serverURL = this.serverBook.downloadCommonUrl;
		}
			
		// The loop runs once, for index 0, so loopIndex and currentProgress both start at 0.
		for (int i = 0; i < 1; ++i) {
			// Cancel is checked both before and after the blocking send, so a cancelled run
			// returns 0 and skips extraction.
			if (isCancelled()) { 
				return 0;
			}
			
			// 다운로드가 현재 작업중인지를 표시
			this.loopIndex = i;
			this.currentFileIndex = -1;
			this.currentProgress  = (int) (this.maxProgress * i);
			
			StringBuffer fileName = new StringBuffer();
			String bookDirName = FileUtil.replaceIllegalChars(serverBook.fullBookId, '_');
			
			String bookDir = FileUtil.joinPath(this.baseDir, bookDirName);
			
			// Create download File Path
			StringBuffer saveFileBuffer = new StringBuffer();
			String filePath = serverBook.downloadUrl;
			fileName.append(FileUtil.replaceIllegalChars(serverBook.fullBookId, '_'));
			saveFileBuffer.append(FileUtil.joinPath(bookDir, fileName.toString()));
			saveFileBuffer.append(".");
			saveFileBuffer.append(FileUtil.getExtensionFromName(filePath));
			saveFile = saveFileBuffer.toString();
			
			// 디버깅을 위한 로그 남김
			AppLog.debugTagged(TAG, "downloadUrl : " + filePath + " / saveFile : " + saveFile);
			 
			// Check if the file is downloaded.
			long bytesTotal = checkExistingFile(saveFile);
			// Only a positive size counts as already present. -1, or a stored file of length 0,
			// falls through to a fresh download.
			if (bytesTotal > 0) {
				// 이미 다운로드된 파일이 존재하면 다운로드 카운트를 증가시킨다.
				++ this.downloadedCount;
				
				// bytesTotal divided by itself is 1, so tempProgress is 1 × 100 + 0 = 100, and it
				// is published as 50.
				float tempProgress = bytesTotal / (float) bytesTotal * this.maxProgress + this.currentProgress;
				
				publishProgress(TYPE_DOWNLOAD, (int) (tempProgress * 0.5f), loopIndex, maxCount);
			} else {
				
				// savePath is set before sending so the cleanup methods can find the partial file
				// if the task is cancelled mid-transfer.
				this.savePath = saveFile; 
				
				//여기서부터 다운로드, 서버대상
				download = new DTextMsgBookDownload(serverBook.metadata.date, filePath, saveFile, new DownloadProgressListener2(this));
				DTextMsg.DTextMsgResult netResult = download.send();
								
				if (isCancelled()) {
					return 0;
				} else {
					// A null resCode or any code other than 00 leaves the counters and
					// downloadedFiles unchanged for this pass.
					if (netResult.resCode != null) {
						AppLog.logInfo("netResult: " + netResult.resCode);
						
						if (netResult.resCode.equals("00")) {
							++ this.downloadedCount;
							// The whole book folder is moved, so the final path is rebuilt as the
							// moved folder plus id.ext before it is recorded for import.
							saveFile = moveToBaseDir(bookDir);
							saveFileBuffer.delete(0, saveFileBuffer.length());
							saveFileBuffer.append(FileUtil.joinPath(saveFile, fileName.toString().concat(".").concat(FileUtil.getExtensionFromName(filePath))));						
							this.downloadedFiles.add(saveFileBuffer.toString());
							File finalFile = new File(saveFileBuffer.toString());
							AppLog.debugTagged(TAG, "다운로드 완료 " + finalFile.getAbsolutePath());
							Log.i(TAG, "exists? : " + finalFile.exists());
						}
					}
				}
			}
		}
		
		// Extraction runs only if a file was reused or downloaded. Each zip is imported under the
		// unmodified fullBookId into the BookFileManager's current library.
		if (this.downloadedCount > 0) {
			// Extract Zips after downloading all...
			BookFileManager bookFileManager = BookFileManager.getInstance();
			
			for (int fileIndex = 0; fileIndex < this.downloadedFiles.size(); fileIndex++) {
				String downloadedFileName = this.downloadedFiles.get(fileIndex).trim();
				Log.d("check", "downloadedFileName : " + downloadedFileName);
				// Matched by the suffix zip with no dot, so any name ending in those letters is
				// imported.
				if (downloadedFileName.endsWith("zip")) {
					bookFileManager.importDTextZIP(this.context, downloadedFileName, serverBook.fullBookId , bookFileManager.current_library, new BookImportListener2(this));
				}
			}
			
			// Once the import loop ends, the recorded archives, savePath and any emptied parent
			// folders are deleted.
			deleteDownloadedFiles();
		}
		
		// The result is completedCount, not downloadedCount.
		return completedCount;
	}
	
	/**
	 * Clears per-run lists and counters and nulls the book items and callback. savePath, the
	 * progress fields and context keep their values.
	 */
	private void resetState() {
		this.serverBooks.clear();
		this.hasAllDownload = false;
		this.serverBookItem = null;
		this.booksItem = null;
		this.baseDir = "";
		this.callback = null;
		this.downloadedFiles.clear();
		this.downloadedCount = 0;
		this.completedCount = 0;
		this.subItems.clear();
		this.serverBook = null;
		this.bookItem = null;
	}
	
	/**
	 * Deletes each recorded file, then removes the first file's folder only if list() now gives
	 * null or no entries. The same is then done for savePath and its folder. Folders of other
	 * recorded files are left in place.
	 */
	private void deleteDownloadedFiles() {
		Log.i("download", "deleteDoanloadFile()");
		
		if (this.downloadedFiles != null && this.downloadedFiles.size() > 0) {
			for(String fileName : this.downloadedFiles) {
				File fileObj = new File(fileName);
				if (fileObj.exists()) {
					fileObj.delete();
				}
			}
			
			File firstFile = new File(this.downloadedFiles.get(0));
			File parent = firstFile.getParentFile();
			
			if (parent.exists()) {
				String[] children = parent.list();
				// 비어 있는 폴더만 삭제한다.
				if (children == null || children.length <= 0) {
					parent.delete();
				}
			}
		}
		
		if (this.savePath != null) {
			File saveFileObj = new File(this.savePath);
			if (saveFileObj.exists()) {
				saveFileObj.delete();
			}
			
			File parent = saveFileObj.getParentFile();
			if (parent.exists()) {
				String[] children = parent.list();
				// 비어 있는 폴더만 삭제한다.
				if (children == null || children.length <= 0) {
					parent.delete();
				}
			}
		}
	}
	
	private void deleteCurrentFile() {
		// 다운로드 중이던 common 파일을 삭제
		Log.d("tdownload", "여기를 타버리나요 ?  ");
		if (this.savePath != null) {
			File saveFileObj = new File(this.savePath);
			// The file is deleted only when its name contains common, but its parent folder is
			// still removed whenever it is empty.
			if (saveFileObj.exists() && saveFileObj.getName().contains("common")) {
				saveFileObj.delete();
			}
			
			File parent = saveFileObj.getParentFile();
			if (parent.exists()) {
				String[] children = parent.list();
				// 비어 있는 폴더만 삭제한다.
				if (children == null || children.length <= 0) {
					parent.delete();
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////
	/////
	/////                Sending the log to server
	/////
	
	/**
	 * 콘텐츠 다운로드 로그 정보 서버 전송.
	 * @param rscCd		자원코드
	 * @param rscMsg	반환메세지
	 * @param rscVolId	자원값ID
	 */
	private void sendDownloadLog(String rscCd, String rscMsg, String rscVolId) {
	}

	/**
	 * 통권/분권 다운로드 로그 전송.
	 * @param isFullBookYn 통권 여부(true:통권, false:분권)
	 * @param uuid bookUuid
	 * @param fullBookId fullBookId
	 */
	private void sendDownloadInfoLog(boolean isFullBookYn, String uuid, String fullBookId) {
		// A full book sends one DTextMsgDownloadInfoUpdateFull for uuid. For a section, the stored
		// sections of uuid are scanned, and the first whose book uuid equals fullBookId sends its
		// list position as sectionIdx; a match at position 2 sends "2". With no match nothing is
		// sent, and msgResult stays null.
		DTextMsg.DTextMsgResult msgResult = null;
		
		if (isFullBookYn == true) {
			AppLog.debugTagged(TAG, "통권 다운로드 로그 전송 ");
			DTextMsgDownloadInfoUpdateFull msg = new DTextMsgDownloadInfoUpdateFull(uuid);
			msgResult  = msg.send();
			AppLog.debugTagged(TAG, "통권 다운로드 로그 전송 결과 " + msgResult.isSuccess);
			
		}else {
			AppLog.debugTagged(TAG, "분권 다운로드 로그 전송 ");
		
			String sectionIdx = "";
			List<ServerSectionItem> sectionItems = database.getServerSections(uuid);
			
			for(int i = 0; i < sectionItems.size(); i++) {
				ServerSectionItem item = sectionItems.get(i);
				AppLog.debugTagged("devuser", "분권 다운로드 정보 [" + i + "]");
				AppLog.debugTagged("devuser", "getBookUuid =  " + item.getParentBookUuid());
				AppLog.debugTagged("devuser", "getId =  " + item.getId());
				AppLog.debugTagged("devuser", "getUuid = " + item.getBookUuid());
				if(fullBookId.equals(item.getBookUuid()) ) {
					sectionIdx =  String.valueOf(i);
					DTextMsgDownloadInfoUpdateLession msg = new DTextMsgDownloadInfoUpdateLession(uuid, sectionIdx);
					msgResult  = msg.send();
					AppLog.debugTagged(TAG, "분권 다운로드 로그 전송 결과 " + msgResult.isSuccess);
					break;
				}
			}
			
		}
		
	}
}
