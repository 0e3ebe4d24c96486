/*
 * Runs one book download-and-install job off the main thread as an AsyncTask, choosing a route by
 * bookType: CEM content items ("cem", set by the itemList constructor), a list of URN book parts
 * ("urn"), or a single server book for any other type. Each route builds a save path under
 * rootPath, asks checkExistingFile whether a copy already sits in the storage directory, downloads
 * missing files through DTextMsgBookDownload.send(), moves them into storage with moveToStorage
 * and records them in downloadedFiles before handing them to the importers. Progress travels as
 * (phase, percent, index, total) through publishProgress to onProgressUpdate, which drives
 * InstallProgressDialog. The static helpers at the end give listener classes in the same package
 * access to the shared counters and to publishProgress, and onPostExecute or onCancelled closes
 * the job on the main thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ebook.EbookImporter;
import app.util.FileUtil;
import app.util.AppLog;
import app.viewer.dialog.InstallProgressDialog;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookDownload;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgDownloadInfoUpdateFull;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgDownloadInfoUpdateLession;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.IServerBook;
import kr.or.welrafen.smartedu.vc.ui.item.ProviderItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * The Integer params passed to execute are never read; the Integer result is the chosen route's
 * return value, which onPostExecute forwards to the listener.
 */
public class TaskRequestDownload extends AsyncTask<Integer, Integer, Integer>
{
	public static final String TAG = "TaskRequestDownload";

	/**
	 * Book-level map for the CEM route, read for the keys fullBookId, downloadCommonUrl, metadata
	 * (with a date entry) and contentsSeq; it is null on the server-book route.
	 */
	public LinkedTreeMap<String, Object> bookInfo;
	public Context context = null;
	/**
	 * Set only by downloadUrnBooks when a single part carries common files; it makes
	 * checkExistingFile remove both book folders whole instead of pruning old versions.
	 */
	public boolean allDownloaded = false;

	/**
	 * Parts for the URN route; downloadUrnBooks reads its first element, so the list must be
	 * non-empty there.
	 */
	public List<IServerBook> bookList = new ArrayList<IServerBook>();

	public ServerBookItem serverBook = null;

	public BooksItem booksItem = null;

	// cem 컨텐츠 다운로드를 위한 변수
	public ArrayList<LinkedTreeMap<String, Object>> itemList = new ArrayList<LinkedTreeMap<String, Object>>();
	public DtextBook.BookItem bookItem;

	/**
	 * Temporary download root; moveToStorage and checkExistingFile map a path into storage by
	 * replacing this prefix, so every save path must contain it.
	 */
	public String rootPath = "";

	/**
	 * onPostExecute calls this without a null check, while the CEM loop checks it before each
	 * event.
	 */
	public ResultListener listener = null;

	public AppManager localDataManager = null;
	/**
	 * Obtained only by the server-book constructor; checkNeedsUpdate, sendDownloadInfo and the URN
	 * and single-book routes dereference it.
	 */
	public ViewerDatabaseAdapter serverDataManager = null;

	public String bookType = "";

	/**
	 * Files ready for import, added after a successful download or when checkExistingFile finds a
	 * stored copy; removed from disk by deleteDownloadedFiles and cleared in onPostExecute.
	 */
	public List<DownloadedFile> downloadedFiles = new ArrayList<DownloadedFile>();

	/**
	 * Counts items present after the loop, whether freshly downloaded or already stored; import
	 * starts only when it is above zero.
	 */
	public int successCount = 0;
	/**
	 * Item count shown with progress; one less than the list size when the first entry is the
	 * common-data file.
	 */
	public int totalCount;

	public int currentIndex;
	/**
	 * Reset to -1 before each item; listeners read and write it through getCurrentProgress and
	 * setCurrentProgress.
	 */
	public int currentProgress;

	/**
	 * Phase codes sent as the first progress value and tested in onProgressUpdate.
	 */
	public static final int PROGRESS_DOWNLOAD = 0;
	public static final int PROGRESS_IMPORT = 1;
	public static final int PROGRESS_EXTRACT_DTEXT = 2;

	/**
	 * Share of the 0 to 100 bar per item, e.g. 100f / 4 gives 25 for four entries.
	 */
	public float progressPerItem;
	/**
	 * Start of the current item's share, progressPerItem times the loop index truncated to int,
	 * e.g. 25 * 2 gives 50.
	 */
	public int baseProgress;

	/**
	 * True when the first entry is common data; it shifts the CEM loop start and the index mapping
	 * in both multi-item routes.
	 */
	public boolean useCommonFolder;
	/**
	 * Last save path handed to a download; deleteTempFile and deleteDownloadedFiles use it to
	 * remove a leftover file and an emptied folder.
	 */
	public String tempFilePath = null;
	/**
	 * Kept so cancelCurrentMessage can disconnect the transfer that send() is running.
	 */
	public DTextMsgBookDownload dMsgBookDownload = null;

	public boolean needsUpdate = false;
	/**
	 * Returned by all three routes; they only reset it to 0 or, in the PDF branch, add one, and
	 * listeners raise it through incrementResultCode.
	 */
	public int resultCode;

	/**
	 * Attached to the install dialog in onPreExecute so cancelling the dialog reaches this task.
	 */
	public DialogInterface.OnCancelListener cancelListener = new DownloadCancelListener(this);
	public Handler handler = new Handler();

	/**
	 * Passed to onDownloadFinished for non-common books; filled outside this class through
	 * getResultMap.
	 */
	public HashMap<String, String> resultMap = new HashMap<String, String>();

	/**
	 * Chooses which onDownloadFinished form is used and whether CEM downloads raise
	 * onBookDownloaded or onSectionDownloaded.
	 */
	public boolean isCommonBook = false;
	/**
	 * Selects the mounted media book directory over the app's own book directory; only the CEM
	 * constructor can set it.
	 */
	public boolean useExternalStorage = false;

	/**
	 * Set in onCancelled on the main thread.
	 */
	public boolean cancelled = false;

	/**
	 * Prepares the CEM route. A null context leaves every field at its initializer and returns
	 * early. resetState runs before the assignments because it clears both lists and resets
	 * listener, rootPath and useExternalStorage; the caller's item list is copied into the task's
	 * own list. serverDataManager stays null here, and the CEM route does not use it.
	 */
	public TaskRequestDownload(Context context, boolean isCommonBook, ArrayList<LinkedTreeMap<String, Object>> itemList,
			LinkedTreeMap<String, Object> bookInfo, DtextBook.BookItem bookItem, String rootPath, ResultListener listener, boolean useExternalStorage)
	{
		if (context == null)
		{
			AppLog.debugTagged(TAG, "Context is null...");
			return;
		}

		this.context = context;

		this.resetState();

		this.localDataManager = AppManager.getInstance(this.context);

		this.itemList.addAll(itemList);

		this.bookInfo = bookInfo;
		this.bookItem = bookItem;
		this.rootPath = rootPath;
		this.listener = listener;
		this.bookType = "cem";

		this.isCommonBook = isCommonBook;
		this.useExternalStorage = useExternalStorage;

	}

	/**
	 * Prepares the URN or single-book route; bookType comes from the server book, so serverBook
	 * must be non-null. useExternalStorage stays false after resetState, so files always go to the
	 * app's own book directory.
	 */
	public TaskRequestDownload(Context context, boolean isCommonBook, List<IServerBook> bookList, ServerBookItem serverBook, BooksItem books, String rootPath,
			ResultListener listener)
	{
		if (context == null)
		{
			AppLog.debugTagged(TAG, "Context is null...");
			return;
		}

		this.context = context;

		this.resetState();
		this.serverDataManager = ViewerDatabaseAdapter.obtain(this.context);
		this.localDataManager = AppManager.getInstance(this.context);

		this.bookList.addAll(bookList);

		this.serverBook = serverBook;
		this.booksItem = books;
		this.rootPath = rootPath;
		this.listener = listener;
		this.bookType = serverBook.getType();

		this.isCommonBook = isCommonBook;


	}

	/**
	 * Returns shared state to defaults before a constructor fills it; bookType, isCommonBook, the
	 * managers, tempFilePath and the progress counters are left untouched.
	 */
	private void resetState()
	{
		this.bookList.clear();
		this.allDownloaded = false;

		this.serverBook = null;
		this.booksItem = null;
		this.rootPath = "";

		this.listener = null;
		this.downloadedFiles.clear();
		this.successCount = 0;

		this.resultCode = 0;

		this.itemList.clear();
		this.bookInfo = null;

		this.bookItem = null;
		
		this.resultMap.clear();
		
		this.useExternalStorage = false;
	}

	@Override
	public Integer doInBackground(Integer... params)
	{
		// On the CEM route bookList is empty after resetState, so this float division yields
		// infinity without throwing and is replaced below.
		progressPerItem = 100f / bookList.size();
		baseProgress = 0;

		Log.d("",  "bookType : " + bookType);
		int result;
		if(bookType.equals("cem"))
		{
			// CEM shares are sized by itemList including any common entry, e.g. five items give 20
			// each.
			progressPerItem = 100f / itemList.size();

			result = downloadCemContents();
		}
		else
		{
			// Any type other than urn takes the single-book route.
			result = bookType.equals("urn") ? downloadUrnBooks() : downloadDigitalTextbook();
		}
		return result;
	}

	/**
	 * Flags an update when the local database holds fewer sections for the book than the server
	 * list has parts, e.g. 3 local against 5 listed sets needsUpdate; equal or more leaves it
	 * false.
	 */
	public void checkNeedsUpdate()
	{
		int localCount = serverDataManager.getServerSections(serverBook.getBookUuid()).size();
		int serverCount = bookList.size();
		needsUpdate = false;
		if (localCount < serverCount)
		{
			needsUpdate = true;
		}

	}

	/**
	 * Runs on the main thread after a run that was not cancelled: removes a leftover common temp
	 * file, forgets the file list, closes the dialog and reports the result. For common books the
	 * listener gets fullBookId from bookInfo and no map; otherwise it gets resultMap and no id.
	 * After cancel(), AsyncTask calls onCancelled instead.
	 */
	@Override
	public void onPostExecute(Integer result)
	{
		deleteTempFile();
		if (downloadedFiles != null)
			downloadedFiles.clear();
		InstallProgressDialog.dismissInstance();

		if (downloadedFiles != null)
		{
			if(isCommonBook)
				listener.onDownloadFinished(result, itemList, (String)bookInfo.get("fullBookId"), null);
			else
				listener.onDownloadFinished(result, itemList, null, resultMap);
		}
	}

	@Override
	public void onPreExecute()
	{
		// Shows the dialog at 0 percent with the download message before doInBackground starts.
		InstallProgressDialog.showWithMessage(context, 0, context.getString(R.string.view_progress_message_download));
		InstallProgressDialog.getInstance(context).setOnCancelListener(cancelListener);
	}

	/**
	 * Breaks off the transfer started by the current send(); a no-op before the first download.
	 */
	public void cancelCurrentMessage()
	{
		if (dMsgBookDownload != null)
			dMsgBookDownload.disconnect();
	}

	/**
	 * Expects at least (phase, percent); the optional index and total do not change the display,
	 * since both length branches make the same call. The extract and import phases turn the
	 * dialog's cancel off, and nothing here turns it back on.
	 */
	@Override
	public void onProgressUpdate(Integer... progress)
	{
		if (isCancelled())
		{
			return;
		}

		String message;

		// Download
		if (progress[0] == PROGRESS_DOWNLOAD)
		{
			message = context.getString(R.string.view_progress_message_download);

			// URN or CEM 다운로드의 경우
			if (progress.length > 3)
			{
				InstallProgressDialog.showWithMessage(context, progress[1], message);
			}
			// Single Book
			else
			{
				InstallProgressDialog.showWithMessage(context, progress[1], message);
			}
		}
		else if (progress[0] == PROGRESS_EXTRACT_DTEXT)
		{
			InstallProgressDialog.getInstance(context).setCancelEnabled(false);
			message = context.getString(R.string.view_progress_message_extract_dtext);

			InstallProgressDialog.showWithMessage(context, progress[1], message);
		}
		else
		{
			// PROGRESS_IMPORT and any unknown phase land here and show the extract message.
			InstallProgressDialog.getInstance(context).setCancelEnabled(false);
			message = context.getString(R.string.view_progress_message_extract_dtext);

			if (progress.length > 3)
			{
				InstallProgressDialog.showWithMessage(context, progress[1], message);
			}
			else
			{
				InstallProgressDialog.showWithMessage(context, progress[1], message);
			}
		}
	}

	/**
	 * Downloads each CEM item into rootPath/<fullBookId>, moving each finished file into storage,
	 * then imports the collected files. Returns 0 when cancelled, when the device ID is rejected
	 * or when nothing succeeded; otherwise resultCode.
	 */
	private int downloadCemContents()
	{
		Log.d("", "download cecontents");
		int itemCount = itemList.size();

		String bookCommonUrl = null;
		if(bookInfo != null)
		{
			bookCommonUrl = (String)bookInfo.get("downloadCommonUrl");
		}

		// With an empty list neither the flag nor totalCount is set here, and the loop below runs
		// zero times.
		if(itemCount >= 1)
		{
			// 공통데이터가 있는 경우
			if(bookCommonUrl!= null && !bookCommonUrl.isEmpty())
			{
				useCommonFolder = true;
				totalCount = itemCount - 1;
			}
			else
			{
				useCommonFolder = false;
				totalCount = itemCount;
			}
		}

		//아이템 갯수만큼 반복
		for (int i = (useCommonFolder ? 0 : 1); i < itemCount; ++i)
		{
						
			// The loop starts at index 0 only when common data exists, so without it the entry at
			// index 0 is not downloaded. Cancellation is checked before each item and after each
			// send(), so a cancel takes effect between transfers.
			if (isCancelled())
				return 0;

			// Maps the loop index to the displayed position: with common data i=0 and i=1 both
			// show 1 and i=2 shows 2; without it i=1 shows 2.
			currentIndex = (i == 0) || (!useCommonFolder) ? i + 1 : i;
			currentProgress = -1;
			baseProgress = (int) (progressPerItem * i);

			LinkedTreeMap<String, Object> item = itemList.get(i);

			StringBuffer fileName = new StringBuffer();
			// Every item of a book shares one folder named after the sanitized fullBookId.
			String bookDirName = FileUtil.replaceIllegalChars((String)bookInfo.get("fullBookId"), '_');
			String bookPath = FileUtil.joinPath(rootPath, bookDirName);

			StringBuffer savePath = new StringBuffer();
			String downloadUrl = null;

			// An item with its own downloadCommonUrl is the common-data file, named
			// common_<sanitized metadata date>; other items are named after their sanitized
			// subBookId.
			if (hasText((String)item.get("downloadCommonUrl")))
			{
				downloadUrl = (String) item.get("downloadCommonUrl");

				LinkedTreeMap<String, String> metadata = (LinkedTreeMap)bookInfo.get("metadata");
				String date = metadata.get("date");
				
				fileName.append("common_");
				fileName.append(FileUtil.replaceIllegalChars(date, '_'));
			} else
			{
				downloadUrl = (String) item.get("downloadUrl");
				fileName.append(FileUtil.replaceIllegalChars((String) item.get("subBookId"), '_'));
			}

			// 저장 경로
			savePath.append(FileUtil.joinPath(bookPath, fileName.toString()));
			savePath.append(".");
			savePath.append(FileUtil.getExtensionFromName(downloadUrl));
			AppLog.debugTagged(TAG, "downloadUrl : " + downloadUrl + " / saveFile : " + savePath.toString());

			
			// Positive only when a copy already sits in storage; checkExistingFile has then queued
			// that copy in downloadedFiles.
			long downloadedFileSize = checkExistingFile(savePath.toString());

			// 파일 존재할경우
			if (downloadedFileSize > 0)
			{
				successCount++;
				// size divided by size is 1, so the item counts as complete: with progressPerItem
				// 25 and baseProgress 50, p is 75 and the dialog shows 37 after the half-scale
				// factor.
				float p = baseProgress + ((float) downloadedFileSize / (float) downloadedFileSize) * progressPerItem;

				publishProgress(PROGRESS_DOWNLOAD, (int) (p * 0.5f), currentIndex, totalCount);
			}
			// 파일 없을경우
			else
			{				
				tempFilePath = savePath.toString();
				dMsgBookDownload = new DTextMsgBookDownload((String) ((LinkedTreeMap)bookInfo.get("metadata")).get("date"), downloadUrl,
						savePath.toString(), new DownloadProgressListener(this));
				// A null resCode or a code other than the two handled below leaves the item
				// uncounted, and the loop moves on to the next one.
				DTextMsg.DTextMsgResult res = dMsgBookDownload.send();

				if (isCancelled())
				{
					return 0;
				}

				if (res.resCode != null)
				{
					AppLog.logInfo("netResult: " + res.resCode);
					if (res.resCode.equals("00"))
					{
						successCount++;

						// 다운로드한 파일을 저장소 폴더로 이동.
						String newPath = moveToStorage(bookPath);
						// After the move the file lives in the storage folder, so the save path is
						// rebuilt there before it is recorded.
						savePath.delete(0, savePath.length());
						savePath.append(FileUtil.joinPath(newPath, fileName.toString().concat(".").concat(FileUtil.getExtensionFromName(downloadUrl))));
						boolean isUpdate = false;
						boolean isCommon = false;
						
						// isUpdate and isCommon come from the item map and default to false when
						// absent; the casts require boolean values.
						if(item.get("isUpdate") != null)
						{
							isUpdate = (boolean)item.get("isUpdate");
						}
						
						if(item.get("isCommon") != null)
						{
							isCommon = (boolean)item.get("isCommon");
						}
						
						downloadedFiles.add(new DownloadedFile(savePath.toString(), isUpdate, isCommon));
						
						File downloaded = new File(savePath.toString());

						AppLog.debugTagged(TAG, "다운로드 완료 " + downloaded.getAbsolutePath());
						Log.i(TAG, "exists? : " + downloaded.exists());

						if (listener != null)
						{
							// 단권 다운로드 완료 이벤트
							if(!isCommonBook)
							{
								// epub 일때
								if(savePath.toString().endsWith("epub"))
								{
									// Per-part books report each finished EPUB section as it
									// arrives.
									listener.onSectionDownloaded((String)bookInfo.get("fullBookId"), (String)item.get("subBookId"));									
								}
							}
							// 통권 다운로드 완료 이벤트
							else
							{
								// Only the final list index raises onBookDownloaded, so a failed
								// last item suppresses it even when earlier items succeeded.
								if(i == itemCount - 1)
								{
									 listener.onBookDownloaded((String)bookInfo.get("fullBookId"));
								}
							}							
						}


					}
					else if (ServerErrorCode.NoExistDeviceID.toString().equals(res.resCode))
					{
						// A rejected device ID ends the whole run: the listener is told, the
						// progress UI is hidden on a separate thread and nothing downloaded so far
						// is imported.
						if (listener != null)
						{
							listener.onFinished();
						}

						new Thread(new HideProgressTask(this)).start();
						return 0;
					}
				}
			}
		}

		// 다운로드한 파일이 있으면 임포트한다.
		if (successCount > 0)
		{
			// Common files go to the common importer; other files need the book already registered
			// in bfm.dtextbook, and the first such file without it stops all remaining imports
			// with resultCode 0.
			BookFileManager bfm = BookFileManager.getInstance();
			for (int downIdx = 0; downIdx < downloadedFiles.size(); downIdx++)
			{
				DownloadedFile downloadedFile = downloadedFiles.get(downIdx);
				String downloadedFileName = downloadedFile.getPath().trim();
				Log.d(TAG, "downloadedFileName : " + downloadedFileName);

				// 공통파일일 경우 common으로 임포트
				if(downloadedFile.isCommon())
				{
					bfm.importDTextCommon(this.context, downloadedFileName, (String)bookInfo.get("contentsSeq"),
							(String)bookInfo.get("fullBookId"), bfm.current_library, downloadedFile.isUpdate, useExternalStorage, new BookImportListener(this));
				}
				// 공통파일이 아닐 경우
				else
				{
					// 책 정보가 없으면 임포트를 중단한다.
					if(bfm.dtextbook.get((String)bookInfo.get("fullBookId")) == null)
					{
						resultCode = 0;
						break;
					}
					
					// Turns the file's position back into an itemList index, which relies on files
					// being recorded one per item in loop order: with common data file k maps to
					// item k, without it to item k+1.
					currentIndex = (useCommonFolder) ? downIdx : (downIdx + 1);
					AppLog.debugTagged("yslee", "프록브래스 인덱스 확인 : " + currentIndex);
					LinkedTreeMap<String, Object> item = itemList.get(currentIndex);
					
					bfm.importDTextSection(downloadedFileName, (String)bookInfo.get("fullBookId"), (String)item.get("subBookId"), useExternalStorage,
							new BookImportLogger(this, item));
				}				
			}
			// Runs once the import calls have returned, removing the recorded files and any
			// emptied folder.
			deleteDownloadedFiles();
		}

		return resultCode;
	}

	// 임포트 결과 처리 (현재 동작 없음)
	private void handleImportResult(String bookId, String itemId, String message)
	{
	}

	/**
	 * 책 다운로드 로그 전송을 위한 메소드
	 */
	private void sendDownloadInfo(boolean isFullBook, String bookId, String chapterId)
	{
		DTextMsg.DTextMsgResult msgResult;

		// 단권
		if (!isFullBook)
		{
			AppLog.debugTagged(TAG, "분권 다운로드 로그 전송 ");
			// Sends the matching section's position in the local section list as the lesson
			// number, e.g. a match at the third position sends "2"; only the first match is sent
			// and no match sends nothing.
			List<ServerSectionItem> items = serverDataManager.getServerSections(bookId);
			for (int i = 0; i < items.size(); i++)
			{
				ServerSectionItem item = items.get(i);

				AppLog.debugTagged("yslee", "분권 다운로드 정보 [" + i + "]");
				AppLog.debugTagged("yslee", "getBookUuid =  " + item.getParentBookUuid());
				AppLog.debugTagged("yslee", "getId =  " + item.getId());
				AppLog.debugTagged("yslee", "getUuid = " + item.getBookUuid());

				if (chapterId.equals(item.getBookUuid()))
				{
					DTextMsgDownloadInfoUpdateLession msg = new DTextMsgDownloadInfoUpdateLession(bookId, String.valueOf(i));
					msgResult = msg.send();
					AppLog.debugTagged(TAG, "분권 다운로드 로그 전송 결과 " + msgResult.isSuccess);
					return;
				}
			}

		}
		// 통권
		else
		{
			AppLog.debugTagged(TAG, "통권 다운로드 로그 전송 ");
			DTextMsgDownloadInfoUpdateFull msg = new DTextMsgDownloadInfoUpdateFull(bookId);
			msgResult = msg.send();
			AppLog.debugTagged(TAG, "통권 다운로드 로그 전송 결과 " + msgResult.isSuccess);
		}
	}

	/**
	 * Moves the contents of a temp book folder into the matching storage folder and returns the
	 * storage path. The target is currentPath with every occurrence of rootPath replaced, e.g.
	 * rootPath /t and storage /s turn /t/B into /s/B; mkdirs creates any missing parents.
	 */
	private String moveToStorage(String currentPath)
	{
		String storagePath = null;

		// Media 영역
		if (useExternalStorage)
		{
			storagePath = localDataManager.getStorage().getMountedDtBookDir().getAbsolutePath();
		}
		// App 영역
		else
		{
			storagePath = localDataManager.getStorage().getDtBookDir().getAbsolutePath();
		}

		// Move to storage
		File from = new File(currentPath);
		File to = new File(currentPath.replace(rootPath, storagePath));
		if (!to.exists())
			to.mkdirs();

		// Moved file by file, so files moved here by earlier items stay.
		for (File child : from.listFiles())
			FileUtil.moveFile(child, new File(to, child.getName()));

		return to.getAbsolutePath();
	}

	/**
	 * Returns the stored file's length when the item is already in storage, otherwise -1. A file
	 * at the temp path counts as not downloaded, so the caller fetches it again; a stored file of
	 * length 0 returns 0, which callers also treat as missing.
	 */
	private long checkExistingFile(String filePath)
	{
		File checkFile = new File(filePath);
		// 현재 경로에 파일이 있으면 -1을 반환한다.
		if (checkFile.exists())
		{
			return -1;
		}

		// 경로에 파일이 없으면 저장소 경로에서 찾는다.
		String storagePath = "";
		if (useExternalStorage)
			storagePath = localDataManager.getStorage().getMountedDtBookDir().getAbsolutePath();
		else
			storagePath = localDataManager.getStorage().getDtBookDir().getAbsolutePath();

		File storedFile = new File(filePath.replace(rootPath, storagePath));
		String fileName = storedFile.getName();

		if (storedFile.exists())
		{
			// Stored copies are queued for import here, flagged as common when the name ends in
			// zip and never as an update.
			downloadedFiles.add(new DownloadedFile(storedFile.getAbsolutePath(), false, fileName.endsWith("zip")));
			return storedFile.length();
		}

		File downloadedRoot = storedFile.getParentFile();
		File downloadRoot = new File(filePath).getParentFile();

		// With allDownloaded set, both the storage and temp book folders are deleted whole so the
		// item downloads fresh.
		if (allDownloaded)
		{
			Log.d("tdownload", "aa    m_hasAllDownload === " + allDownloaded);
			FileUtil.deleteRecursively(downloadedRoot);
			FileUtil.deleteRecursively(downloadRoot);
			return -1;
		}

		// Otherwise stale copies are pruned: any file whose name starts with the target name or
		// the storage folder's name is deleted, e.g. an older BOOK1_77.epub in folder BOOK1.
		if (downloadedRoot.isDirectory())
		{
			for (File file : downloadedRoot.listFiles())
			{
				if (file.getName().startsWith(fileName) || file.getName().startsWith(downloadedRoot.getName()))
				{
					Log.d("tdownload", "bb  downloadedRoot.isDirectory( === ");
					file.delete();
				}
			}
		}

		// The same prefixes are pruned from the temp folder, again testing against the storage
		// folder's name.
		if (downloadRoot.isDirectory())
		{
			for (File file : downloadRoot.listFiles())
			{
				if (file.getName().startsWith(fileName) || file.getName().startsWith(downloadedRoot.getName()))
				{
					Log.d("tdownload", "cc  downloadedRoot.isDirectory( === ");
					file.delete();
				}
			}
		}

		return -1;
	}

	private boolean hasText(String text)
	{
		return text != null && !text.isEmpty();
	}

	/**
	 * Downloads every listed part of serverBook into rootPath/<book uuid>, then reads metadata
	 * from each collected file and extracts it into the current library's bookshelf. Returns 0 on
	 * cancel, otherwise resultCode.
	 */
	private int downloadUrnBooks()
	{
		int itemCount = bookList.size();

		// Common data is detected from the first part only.
		String bookCommonUrl = bookList.get(0).getCommonFilesPath();

		// With several parts the common-data flag sets totalCount and needsUpdate is recomputed; a
		// single part never uses the common offset, and a common single part sets allDownloaded
		// instead.
		if (itemCount > 1)
		{
			// 공통데이터가 있는 경우
			if (bookCommonUrl != null && !bookCommonUrl.isEmpty())
			{
				useCommonFolder = true;
				totalCount = itemCount - 1;
			}
			else
			{
				useCommonFolder = false;
				totalCount = itemCount;
			}
			
			checkNeedsUpdate();
		}
		else
		{
			// 공통데이터가 있는 경우
			if (bookCommonUrl != null && !bookCommonUrl.isEmpty())
			{
				allDownloaded = true;
			}

			useCommonFolder = false;
			totalCount = itemCount;
		}

		// Unlike the CEM loop this always starts at 0: i=0 shows 1, then with common data i shows
		// i and without it i+1.
		for (int i = 0; i < itemCount; ++i)
		{
			if (isCancelled())
				return 0;

			currentIndex = (i == 0) || (!useCommonFolder) ? i + 1 : i;
			currentProgress = -1;
			baseProgress = (int) (progressPerItem * i);

			IServerBook book = bookList.get(i);

			StringBuffer fileName = new StringBuffer();
			String bookDirName = FileUtil.replaceIllegalChars(serverBook.getBookUuid(), '_');
			String bookPath = FileUtil.joinPath(rootPath, bookDirName);

			StringBuffer savePath = new StringBuffer();
			String downloadUrl = null;

			// 공통데이터가 있는 경우
			if (hasText(book.getCommonFilesPath()))
			{
				downloadUrl = book.getCommonFilesPath();
				fileName.append("common_");
				fileName.append(book.getCommonFilesUpdated().hashCode());
				fileName.append("");
			}
			// 공통데이터가 없는 경우
			else
			{
				downloadUrl = book.getLocalPath();
				fileName.append(FileUtil.replaceIllegalChars(book.getBookUuid(), '_'));
				fileName.append("_");
				fileName.append(book.getUpdated().hashCode());
				fileName.append("");
			}

			// 저장 경로
			savePath.append(FileUtil.joinPath(bookPath, fileName.toString()));
			savePath.append(".");
			savePath.append(FileUtil.getExtensionFromName(downloadUrl));
			AppLog.debugTagged(TAG, "downloadUrl : " + downloadUrl + " / saveFile : " + savePath.toString());

			long downloadedFileSize = checkExistingFile(savePath.toString());

			// 이미 다운로드한 파일이 있으면 다운로드 받지 않는다.
			if (downloadedFileSize > 0)
			{
				successCount++;
				float p = baseProgress + ((float) downloadedFileSize / (float) downloadedFileSize) * progressPerItem;

				publishProgress(PROGRESS_DOWNLOAD, (int) (p * 0.5f), currentIndex, totalCount);
			}
			else
			{
				tempFilePath = savePath.toString();
				// The server book's update stamp is the first argument here, and
				// ByteProgressListener receives the transfer's progress.
				dMsgBookDownload = new DTextMsgBookDownload(serverBook.getUpdated(), downloadUrl, savePath.toString(),
						new ByteProgressListener(this));
				DTextMsg.DTextMsgResult res = dMsgBookDownload.send();

				if (isCancelled())
				{
					return 0;
				}

				if (res.resCode != null)
				{
					AppLog.logInfo("netResult: " + res.resCode);
					if (res.resCode.equals("00"))
					{
						successCount++;

						// 다운로드한 파일을 저장소 폴더로 이동.
						String newPath = moveToStorage(bookPath);
						savePath.delete(0, savePath.length());
						savePath.append(FileUtil.joinPath(newPath, fileName.toString().concat(".").concat(FileUtil.getExtensionFromName(downloadUrl))));
						// Zip names are flagged common, though the import below reads only the
						// path.
						downloadedFiles.add(new DownloadedFile(savePath.toString(), false, savePath.toString().endsWith("zip")));
					}
				}
			}

		}

		// 정상다운로드가 되었을경우
		if (successCount > 0)
		{

			// Each file's metadata decides the import: a uuid ending in zip is extracted as a
			// whole book, one ending in epub as a section of booksItem. A file without metadata or
			// uuid is deleted and stops the loop, leaving later files to deleteDownloadedFiles
			// unimported.
			for (int j = 0; j < downloadedFiles.size(); j++)
			{
				String downloadedFileName = downloadedFiles.get(j).getPath().trim();
				// 도서 관련 메타정보를 추출한다.
				BookImportItem importItem = EbookImporter.loadImportItem(downloadedFileName);

				// Meta 정보 추출 실패시 파일 삭제.
				if (importItem == null)
				{
					Log.d(TAG, "Fail to get book information. delete file.");
					File f = new File(downloadedFileName);
					// 파일 삭제.
					if (f.exists())
					{
						f.delete();
					}
					break;
				}

				// 책 정보를 가져온 경우
				if (importItem.getUuid() != null)
				{
					String uuid = importItem.getUuid();
					EbookImporter importer = EbookImporter.getInstance(context);
					ProviderItem currentBookshelf = serverDataManager.getBookshelfByLibrary(localDataManager.getLibrary().getId());
					// zip 파일
					if (uuid.endsWith("zip"))
					{
						importer.extractBook(importItem, currentBookshelf.getId(), new DownloadEventListener(this));
					}
					// epub 파일
					else if (uuid.endsWith("epub"))
					{
						currentIndex = (useCommonFolder) ? j : (j + 1);
						AppLog.debugTagged("yslee", "프록브래스 인덱스 확인 : " + currentIndex);

						// booksItem is looked up for the current user; if absent the book is
						// synced and looked up again, and if it is still absent the section is
						// skipped.
						if (booksItem == null)
						{
							booksItem = serverDataManager.getBook(localDataManager.getRawUserId(), serverBook.getBookUuid());

							if (booksItem == null)
							{
								importer.syncUserBook(currentBookshelf.getId(), serverBook.getBookUuid());

								booksItem = serverDataManager.getBook(localDataManager.getRawUserId(), serverBook.getBookUuid());
							}
						}

						// The section record is looked up with the import item's
						// getCoverImagePath() value.
						ServerSectionItem section = serverDataManager.getServerSection(importItem.getCoverImagePath());
						if (booksItem != null)
						{
							importer.extractSection(importItem, booksItem, section, new DownloadRegisterListener(this, importItem));
						}
					}
				}
				else
				{
					Log.d(TAG, "Fail to get book information. delete file.");
					File f = new File(downloadedFileName);
					// 파일 삭제.
					if (f.exists())
					{
						f.delete();
					}
					break;
				}
			}
			deleteDownloadedFiles();
		}
		return resultCode;
	}

	/**
	 * Removes the last temp file only when its name contains common, then removes its folder if
	 * that leaves it empty; a non-common temp file stays. A null list() counts as empty.
	 */
	private void deleteTempFile()
	{
		
		Log.d("tdownload", "여기를 타버리나요 ?  ");
		if (tempFilePath != null)
		{
			File saveFile = new File(tempFilePath);
			if (saveFile != null && saveFile.exists())
			{
				String name = saveFile.getName();
				if (name.contains("common"))
					saveFile.delete();
			}

			File parent = saveFile.getParentFile();
			if (parent.exists() && (parent.list() == null || parent.list().length <= 0))
			{
				parent.delete();
			}

		}
	}

	/**
	 * Deletes every recorded file, then the first recorded file's folder if empty, then the temp
	 * file whatever its name and its folder if empty; only the first file's folder is checked.
	 */
	private void deleteDownloadedFiles()
	{
		Log.i("download", "deleteDoanloadFile()");
		if (downloadedFiles != null && downloadedFiles.size() > 0)
		{
			for (DownloadedFile downloadedFile : downloadedFiles)
			{
				File zipFile = new File(downloadedFile.getPath());
				if (zipFile.exists())
				{
					zipFile.delete();
				}
			}

			File f = new File(downloadedFiles.get(0).getPath());
			File parent = f.getParentFile();
			if (parent.exists() && (parent.list() == null || parent.list().length <= 0))
			{
				parent.delete();
			}
		}

		if (tempFilePath != null)
		{
			File saveFile = new File(tempFilePath);
			if (saveFile != null && saveFile.exists())
			{
				saveFile.delete();
			}

			File parent = saveFile.getParentFile();
			if (parent.exists() && (parent.list() == null || parent.list().length <= 0))
			{
				parent.delete();
			}

		}
	}

	/**
	 * Downloads a single server book. An empty download path returns 0 at once. A copy already in
	 * storage is counted, shown at 50 percent and the method returns 0 without importing; a fresh
	 * download is moved to storage, turned into an import item and installed as EPUB or PDF.
	 */
	private int downloadDigitalTextbook()
	{
		Log.d("", "디지털교과서 외");
		String downloadUrl = serverBook.getLocalPath();
		if (hasText(downloadUrl))
		{
			String bookTitle = serverBook.getTitle();
			String bookDirName = FileUtil.replaceIllegalChars(serverBook.getBookUuid(), '_');
			String updated = serverBook.getUpdated();

			String bookPath = FileUtil.joinPath(rootPath, bookDirName);
			// The file is named <bookDirName>_<hashCode of updated>, e.g. folder BOOK1 with
			// updated "x" gives BOOK1/BOOK1_120.<ext>, so the folder-name prefix in
			// checkExistingFile matches older versions.
			StringBuilder fileName = new StringBuilder();
			fileName.append(FileUtil.replaceIllegalChars(bookDirName, '_'));
			fileName.append("_");
			fileName.append(updated.hashCode() + "");

			StringBuilder downloadedTo = new StringBuilder();
			downloadedTo.append(FileUtil.joinPath(bookPath, fileName.toString()));
			downloadedTo.append(".");
			downloadedTo.append(FileUtil.getExtensionFromName(downloadUrl));

			long downloadedFileSize = checkExistingFile(downloadedTo.toString());
			if (downloadedFileSize > 0)
			{
				successCount++;
				// size divided by size is 1, so p is 100 and the dialog shows 50, the top of the
				// download half.
				float p = ((float) downloadedFileSize / (float) downloadedFileSize) * 100f;
				publishProgress(PROGRESS_DOWNLOAD, (int) ((p * 0.5f)), 0, 0);
				return 0;
			}
			else
			{
				tempFilePath = downloadedTo.toString();
				dMsgBookDownload = new DTextMsgBookDownload(serverBook.getBookUuid(), downloadUrl, downloadedTo.toString(), new DownloadProgressCallback(
						this));

				// Cancellation is checked before and after send(), so a cancel before the request
				// skips the network call.
				if (isCancelled())
				{
					return 0;
				}

				DTextMsg.DTextMsgResult res = dMsgBookDownload.send();

				if (res.resCode != null)
				{
					AppLog.logInfo("netResult: " + res.resCode);
					if (res.resCode.equals("00"))
					{
						successCount++;
					}
				}

				if (isCancelled())
				{
					return 0;
				}

			}


			// successCount can be positive here only after a fresh download, since the stored-copy
			// case returned above.
			if (successCount > 0)
			{
				String newPath = moveToStorage(bookPath);
				String downloadedFilePath = FileUtil.joinPath(newPath, fileName.toString().concat(".").concat(FileUtil.getExtensionFromName(downloadUrl)));

				AppLog.debugTagged(TAG, "성공 param0" + newPath + " param1 : " + downloadedFilePath);
				EbookImporter importer = EbookImporter.getInstance(context);
				ProviderItem currentBookshelf = serverDataManager.getBookshelfByLibrary(localDataManager.getLibrary().getId());
				// The import item is built from the server book's fields, not read from the file.
				BookImportItem importItem = EbookImporter.createImportItem(downloadedFilePath, bookTitle, bookType, serverBook.getBookUuid(), updated);

				// Meta 정보 추출 실패시 파일 삭제.
				if (importItem == null)
				{
					Log.d(TAG, "Fail to get book information. delete file.");
					File f = new File(downloadedFilePath);
					// 파일 삭제.
					if (f.exists())
					{
						f.delete();
					}
					return 0;
				}

				String importItemUuid = importItem.getUuid();
				// epub 파일
				if (importItemUuid.endsWith("epub"))
				{
					currentIndex = 1;
					importer.copyAndExtractBook(importItem, currentBookshelf.getId(), new DownloadInstallListener(this, importer));
				}
				// pdf 파일
				else if (importItemUuid.endsWith("pdf"))
				{
					// The PDF branch installs inline, adds one to resultCode, reports import at
					// 100 percent and logs the download activity before looking at cancellation.
					BooksItem books = importer.importServerBook(importItem, currentBookshelf.getId(), serverBook);

					if (books != null)
					{
						AppLog.debugTagged(TAG, "pdf 만 설치 완료 getId :  " + books.getId() + "  books getUuid : " + books.getBookUuid() + " item getUuid :  "
								+ importItem.getCoverImagePath());

						publishProgress(PROGRESS_IMPORT, 100, currentIndex, successCount);
						resultCode++;

						String actionCode = UserActivityItem.actionCodeBookDownload;
						logDownloadStepOf(this, actionCode, serverBook.getBookUuid(), "");

						AppLog.debugTagged(TAG, "pdf 만 설치 완료 ");

						// isCancelled() is true once the task is cancelled. When it is, the freshly
						// installed book files are removed.
						if (cancelled || isCancelled())
						{
							// The cancelled flag is set only in onCancelled, which AsyncTask runs
							// after doInBackground returns, so during this method it is
							// isCancelled() that sees a cancel.
							Log.i(TAG, "canceled");
							importer.removeBookFiles(books);
						}

					}
				}

			}

			return resultCode;

		}
		return 0;
	}

	/**
	 * Events raised by the task: onSectionDownloaded and onBookDownloaded from the CEM loop,
	 * onFinished when the device ID is rejected and onDownloadFinished from onPostExecute.
	 */
	public static interface ResultListener
	{
		/**
		 * fullBookId is set and resultMap null for common books; the reverse for others. itemList
		 * is the task's own copy.
		 */
		void onDownloadFinished(int resultCode, ArrayList<LinkedTreeMap<String, Object>> itemList, String fullBookId, HashMap<String, String> resultMap);

		// CEM 디지들교과서 책임
		void onBookDownloaded(String bookId);

		// CEM 디지들교과서 섹션임
		void onSectionDownloaded(String bookId, String sectionId);
		
		void onResultCode(int resultCode);

		void onFinished();

		public void onTaskCancelled();
	}

	public static interface FinishListener
	{
		void onFinished();
	}

	/**
	 * One file awaiting import. isCommon routes CEM imports to the common importer, which also
	 * receives isUpdate; the URN route reads only the path.
	 */
	class DownloadedFile
	{
		public String path;
		public boolean isUpdate;
		public boolean isCommon;

		public DownloadedFile(String path, boolean isUpdate, boolean isCommon)
		{
			this.path = path;
			this.isUpdate = isUpdate;
			this.isCommon = isCommon;
		}

		public String getPath()
		{
			return path;
		}

		public boolean isCommon()
		{
			return isCommon;
		}

		public boolean isUpdate()
		{
			return isUpdate;
		}
	}

	/**
	 * Runs on the main thread in place of onPostExecute once the task is cancelled and
	 * doInBackground has returned. It records the cancel, closes ViewerProgressDialog and asks the
	 * user about removing downloaded files, with the two buttons handled by
	 * DownloadCancelClickListener and MaterialCancelClickListener. The temp-file cleanup in
	 * onPostExecute does not run on this path.
	 */
	@Override
	public void onCancelled()
	{
		super.onCancelled();

		cancelled = true;

		ViewerProgressDialog.dismissProgress();
		ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.view_dialog_message_remove_downloaded_file2));
		builder.setNegativeButton(context.getString(R.string.txt_cancel), -1, new DownloadCancelClickListener(this));
		builder.setPositiveButton(context.getString(R.string.txt_ok), -1, new MaterialCancelClickListener(this));
		builder.build().show();

	}

	// Package helpers for the listeners in this package; publishProgress is protected in AsyncTask.
	static int getSuccessCount(TaskRequestDownload t) { return t.successCount; }
	static int getCurrentIndex(TaskRequestDownload t) { return t.currentIndex; }
	static int getCurrentProgress(TaskRequestDownload t) { return t.currentProgress; }
	static void setCurrentProgress(TaskRequestDownload t, int progress) { t.currentProgress = progress; }
	static int getTotalCount(TaskRequestDownload t) { return t.totalCount; }
	static float getProgressPerItem(TaskRequestDownload t) { return t.progressPerItem; }
	static int getBaseProgress(TaskRequestDownload t) { return t.baseProgress; }
	static boolean isAllDownloaded(TaskRequestDownload t) { return t.allDownloaded; }
	static Context getContext(TaskRequestDownload t) { return t.context; }
	static ResultListener getListener(TaskRequestDownload t) { return t.listener; }
	static HashMap<String, String> getResultMap(TaskRequestDownload t) { return t.resultMap; }
	static LinkedTreeMap<String, Object> getBookInfo(TaskRequestDownload t) { return t.bookInfo; }
	static ServerBookItem getServerBook(TaskRequestDownload t) { return t.serverBook; }
	static boolean isNeedsUpdate(TaskRequestDownload t) { return t.needsUpdate; }
	/**
	 * Post-increment: returns the value before adding one.
	 */
	static int incrementResultCode(TaskRequestDownload t) { return t.resultCode++; }
	static void cleanTempFileOf(TaskRequestDownload t) { t.deleteTempFile(); }
	static void deleteDownloadedFilesOf(TaskRequestDownload t) { t.deleteDownloadedFiles(); }

	/**
	 * The task argument is not used; the activity is saved through BookFileManager with an empty
	 * last field.
	 */
	static void logDownloadStepOf(TaskRequestDownload t, String actionCode, String bookId, String sectionId) {
		BookFileManager.getInstance().addAndSaveUserActivityLogs(actionCode, bookId, sectionId, "");
	}

	/**
	 * Every publish helper forwards its values to publishProgress unchanged; the names only label
	 * the caller's phase.
	 */
	static void publishDownloadProgress(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishByteProgress(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishEbookStart(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishEbookProgress(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishEbookStep(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishEbookWaiting(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishImportStart(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishImportProgress(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishImportStep(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishImportWaiting(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishSectionStart(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishSectionProgress(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishRegisterStart(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishRegisterProgress(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishInstallStart(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
	static void publishInstallProgress(TaskRequestDownload t, Integer... v) { t.publishProgress(v); }
}
