/*
 * Hosts the app's main HTML page in either a Crosswalk XWalkView (when
 * ViewerConstants.IS_LEGACY_ANDROID is set) or an Android WebView, and acts as the native side of
 * that page's bridge. The page reaches the app through studyProtocol/viewerProtocol URLs and
 * through WebInterface, which is exposed to the page as "Android" and has this fragment as its
 * listener, so requests arrive in onRequest and are dispatched by apiName. Handlers read or change
 * BookFileManager's book data, start background tasks or show dialogs, and every answer goes back
 * through onResult, which runs a named JavaScript callback in the active engine. Some state is
 * shared between requests: m_callBack and m_fullBookId tie a running download to its page
 * callback, the m_downloadSingle fields carry a downloaded shared file until it is imported, and
 * m_setMyPhotoCallBack waits for the photo activity result. Work runs on mCustomThreadPoolExecutor
 * or AsyncTask's pool, and UI steps are posted to m_handler.
 */
package kr.or.welrafen.dt2018;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.StringUtils;
import app.util.FileUtil;
import app.util.AppLog;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.download.FileDownloadTask;
import kr.or.welrafen.dt2018.download.FullBookDownloadTask;
import kr.or.welrafen.dt2018.download.InstalledContentUpdateTask;
import kr.or.welrafen.dt2018.download.NoticeListTask;
import kr.or.welrafen.dt2018.download.TaskRequestDownload;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.model.DTextInstalledContentUpdate;
import kr.or.welrafen.dt2018.model.NoticeStore;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.url.DateUtil;
import kr.or.welrafen.dt2018.url.NetworkUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.res.Configuration;
import android.util.Log;
import java.io.IOException;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;
import org.apache.commons.io.FileUtils;
import android.os.AsyncTask;
import android.os.Environment;
import com.google.gson.Gson;
import java.net.URLDecoder;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.file.UserDataBookList;
import kr.or.welrafen.dt2018.file.UserDataBookShelf;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;
import kr.or.welrafen.dt2018.util.ExternalStorage;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.download.FolderListTask;
import kr.or.welrafen.dt2018.download.WedorangClassListTask;
import kr.or.welrafen.dt2018.download.WedorangShareFileListTask;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import app.async.WedorangSender;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.download.FaqListRequestTask;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.io.model.DTextServerBookSubList;
import kr.or.welrafen.dt2018.url.ImageCropIntents;
import kr.or.welrafen.dt2018.url.WebAssetUtil;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import kr.or.welrafen.dt2018.download.HelpMaterialsListTask;
import kr.or.welrafen.dt2018.download.LearningHelpMaterialsDetailTask;
import kr.or.welrafen.dt2018.download.LearningHelpMaterialsListTask;
import kr.or.welrafen.dt2018.download.LearningMaterialsDetailTask;
import kr.or.welrafen.dt2018.download.LearningMaterialsListTask;
import kr.or.welrafen.dt2018.download.ProgressResetTask;
import kr.or.welrafen.dt2018.download.ProgressSyncTask;
import kr.or.welrafen.dt2018.download.SearchListTask;
import kr.or.welrafen.dt2018.download.SubBookListTask;
import kr.or.welrafen.dt2018.file.UserDataBookProgress;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.async.ImageCompressTask;
import org.chromium.base.CommandLine;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import android.content.ActivityNotFoundException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import ext.viewer.wp.ui.WpViewer;
import java.util.List;
import java.util.regex.Pattern;
import kr.or.welrafen.dt2018.file.TaskMoveStorageContentList;
import org.xwalk.core.XWalkResourceClient;

/**
 * Registers itself as WebInterface's event listener in onCreateView; requests it can't serve
 * itself, such as opening content, the full book list and logout, go to m_listener, set through
 * setOnFragmentEventListener.
 */
public class WebFragment2 extends BaseFragment implements WebInterface.WebInterfaceEventListener {
	public static final String PDF = "pdf";
	public static final String TAG = "WebFragment2";

	public FrameLayout fr_popup;
	public FrameLayout fr_web;
	/**
	 * Set false in onCreateView and true in onDestroy; requestNoticeList's server callback checks
	 * it so that an answer arriving after destruction is dropped.
	 */
	public boolean isDestroy;
	/**
	 * Taken in onCreateView; the storage probes and the density lookup in raiseWebView read it, so
	 * they need onCreateView to have run first.
	 */
	public Context mApplicationContext;
	/**
	 * Read only in onCreateView: when true, the first page load waits for the notice list so the
	 * start URL can carry notify=true.
	 */
	public boolean mIsNotify;
	/**
	 * Path of a shared file that FileDownloadTask fetched and that is waiting to be imported.
	 * While it is non-null, every page load that finishes in either engine starts
	 * importWedorangContent with it; the import clears it on completion or error.
	 */
	public String m_downloadSingleFilePath;
	public String m_downloadSingleOrFileNm;
	/**
	 * Non-null while the settings dialog is open; openSettingPopup creates a dialog only when this
	 * is null, and the dialog's onDismiss sets it back to null.
	 */
	public SettingDialogFragment m_fragmentSettingDialog;
	public ViewerEventListener m_listener;
	/**
	 * Callback of the latest setMyPhoto request, answered later from onActivityResult; a new
	 * request overwrites it, so only the newest one is ever answered.
	 */
	public String m_setMyPhotoCallBack;
	public WebInterface m_webInterface;
	public TaskRequestDownload taskRequestDownload;
	public TextView tvSourceVersion;
	public View v_main;
	public CustomWebViewClient webViewClientR2;
	/**
	 * Only the engine selected by IS_LEGACY_ANDROID is created in onCreateView, so the other one
	 * of webview and xwalkview stays null; code that reaches either view checks the flag or null
	 * first.
	 */
	public WebViewGestureView webview;
	public XWalkResourceClientR xwalkResourceClient;
	public XWalkGestureView xwalkview;

	/**
	 * Set the first time the XWalk resource client sees progress reach 100, so onLoadFinishedFirst
	 * fires once per fragment.
	 */
	public boolean m_isLoadFirst = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment; background callbacks post
	 * dialogs, progress changes and script loads through it.
	 */
	public Handler m_handler = new Handler();
	/**
	 * Remembered from getStoreSubBookList; a later downloadSubBookList request falls back to it
	 * when its parameters have no fullBookId.
	 */
	public String m_selectedFullBookId = null;

	/**
	 * Read by the initializers below, which run in declaration order: workQueue has to come after
	 * mMaximumPoolSize, since at 0 capacity LinkedBlockingQueue's constructor throws
	 * IllegalArgumentException.
	 */
	public int mCorePoolSize = 60;
	public int mMaximumPoolSize = 80;
	public int mKeepAliveTime = 20;
	/**
	 * Bounded at 80 entries, the same number as the maximum pool size.
	 */
	public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(mMaximumPoolSize);
	/**
	 * The pool adds a thread per task until 60 run, then queues up to 80 waiting tasks, then adds
	 * threads up to 80; a task beyond that makes execute throw RejectedExecutionException, the
	 * default abort policy. Threads above the core 60 end after 20 idle seconds.
	 */
	public Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
			TimeUnit.SECONDS, workQueue);

    /**
     * Called on every global layout of fr_web's view tree (added in onCreateView, removed in
     * onDestroyView); it shrinks fr_web while the soft keyboard covers part of the window.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // fr_web is still null until onCreateView has inflated the layout.
                    if (fr_web == null) return;

                    // Posting moves the measurement after the current layout pass instead of doing
                    // it in the middle of it.
                    fr_web.post(() -> {
                        Point size = new Point();
                        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                        try {
                            // 키보드가 올라오면 강제로 사이즈 값 줄이기.
                            Rect r = new Rect();
                            fr_web.getWindowVisibleDisplayFrame(r);
                            int height = r.bottom - r.top;
                            ViewGroup.LayoutParams layoutParams = fr_web.getLayoutParams();
                            // A visible height above 80% of the display height counts as no
                            // keyboard and is used as is; otherwise the keyboard height (display
                            // minus visible) is subtracted once more. E.g. on a 2000 px display,
                            // visible 1900 > 1600 keeps 1900, while visible 1200 gives 1200 -
                            // (2000 - 1200) = 400.
                            int newHeight = (height > (double)size.y * 0.8)? height : height - (size.y-height);
                            // Set only on a change: each set lays out again and calls this listener.
                            if (layoutParams.height != newHeight) {
                                layoutParams.height = newHeight;
                                fr_web.setLayoutParams(layoutParams);
                            }

                        }catch(Exception e){

                        }
                        try {
                            // inputmode가 주소창용 그대로 인 상태로 넘어오면 editor mode로 바꿔줌.
                            if (xwalkview != null && xwalkview.getSettings().getTextZoom() > 1000) {
                                xwalkview.getSettings().setTextZoom(100);
                                xwalkview.getSettings().setUseWideViewPort(false);
                            }
                        }catch(Exception e){

                        }
                    });
                }
            };

	/**
	 * Receives FileDownloadTask results for the shared-file install and open requests; the
	 * progress dialog shown before each task starts is closed here through m_handler.
	 */
	public FileDownloadTask.FileDownloadCallback TaskRequestFileDownloadResultCallback = new FileDownloadTask.FileDownloadCallback() {
		@Override
		public void onFileDownloaded(String fileName, String filePath, String uuid) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					ViewerProgressDialog.dismissProgress();
				}
			});
		}

		@Override
		public void onDownloadSingleFile(String result, String filePath, String fileNm) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					ViewerProgressDialog.dismissProgress();
				}
			});

			downloadSingleFile(result, filePath, fileNm);
			importWedorangContent(m_downloadSingleOrFileNm, m_downloadSingleFilePath, m_fullBookId);
		}
	};

	/**
	 * Callback and book id of the download in progress, written by the download starters right
	 * before the task runs and read by mCallback and the full-book listener. A second download
	 * started before the first one ends makes both answers go to the newer callback.
	 */
	public String m_callBack = "";
	public String m_fullBookId = "";

	/**
	 * One listener shared by every TaskRequestDownload this fragment starts; it answers m_callBack
	 * rather than a callback captured per task.
	 */
	public TaskRequestDownload.ResultListener mCallback = new TaskRequestDownload.ResultListener() {

		@Override
		public void onDownloadFinished(int result, ArrayList<LinkedTreeMap<String, Object>> scenes, String fullBookId,
				HashMap<String, String> titles) {
			// A negative result only shows the network-unavailable alert; the page gets no answer
			// in this branch.
			if (result < 0) {
				String msg = getString(R.string.view_alert_network_unavailable);

				ViewerAlertDialog d = StringUtils.createAlertDialog(getActivity(), null, msg);
				Button button;
				int resid;
				// When getButtonVisibility reports GONE, the positive button alone gets the single
				// full-width background; otherwise the right/left pair of backgrounds is used. The
				// same button block recurs for the other alerts in this class.
				if (StringUtils.getButtonVisibility(d, View.VISIBLE, d) == View.GONE) {
					button = ViewerAlertDialog.getPositiveButton(d);
					resid = R.drawable.bt_popup_bottom_blue;
				} else {
					button = StringUtils.getStyledButton(d, R.drawable.bt_popup_bottom_right, d);
					resid = R.drawable.bt_popup_bottom_left;
				}
				StringUtils.applyButtonAndShow(button, resid, d, null);
			} else if (result == 0) {
				onResultError(m_callBack, "");

				return;
			} else {
				// A positive result saves the book data first, then answers
				// {"response":{"resultList":[...]}} with one {subBookId, isDownload} entry for
				// each scene whose isDownload is yes or Y in any case, followed by the titles
				// entries.
				BookFileManager.getInstance().saveToFile();

				JSONArray array = new JSONArray();
				for (LinkedTreeMap<String, Object> epubItem : scenes) {
					if (epubItem != null && ("yes".equalsIgnoreCase((String) epubItem.get("isDownload"))
							|| "Y".equalsIgnoreCase((String) epubItem.get("isDownload")))) {
						try {
							JSONObject item = new JSONObject();
							item.put("subBookId", "" + (String) epubItem.get("subBookId"));
							item.put("isDownload", "" + (String) epubItem.get("isDownload"));
							array.put(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Every titles entry is appended with its map value as isDownload, even when the
				// same subBookId was already added from scenes.
				for (String subBookId : titles.keySet()) {
					try {
						JSONObject item = new JSONObject();
						item.put("subBookId", subBookId);
						item.put("isDownload", titles.get(subBookId));
						array.put(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				JSONObject jout;
				try {
					jout = new JSONObject();
					jout.put("resultList", array);

					JSONObject param = new JSONObject();
					param.put("response", jout);

					onResult(m_callBack, param.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFinished() {
			ViewerEventListener listener = m_listener;
			if (listener != null) {
				listener.onShowMessageRequestLogout();
			}
		}

		@Override
		public void onResultCode(int result) {
		}

		@Override
		public void onBookDownloaded(String fullBookId) {
		}

		@Override
		public void onSectionDownloaded(String fullBookId, String subBookId) {
		}

		@Override
		public void onTaskCancelled() {
			String msg = "다운로드가 취소되었습니다.";
			onResultError(m_callBack, msg);
		}

	};

	/**
	 * File URI in the external cache that the camera, gallery or crop activity writes to; it is
	 * set before each startActivityForResult and read back in onActivityResult, which is how a
	 * request and its result meet.
	 */
	public Uri mImageCaptureUri = null;

	/**
	 * A dotted chain of identifiers built from letters, digits, _ and $, none starting with a
	 * digit: "app.onList" and "$cb" match, while "cb()", "1cb" and "a..b" don't. onResult splices
	 * the name unquoted into a javascript: URL, so any other text is refused.
	 */
	private static final Pattern CALLBACK_NAME_PATTERN =
			Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

	/**
	 * Downloads a whole book archive and answers m_callBack with the book's isDownload flag. The
	 * archive goes to <books dir>/<fullBookId passed through FileUtil.replaceIllegalChars with
	 * '_'>.<extension of downloadFileNm>; fileSize is only logged.
	 */
	private void reqeustServerFullBookDownload(String jsonString, String fullBookId, String downloadFileNm, String fileSize) {
		AppLog.debug("reqeustServerFullBookDownload() : contentsSeq : " + fileSize);

		// with neither connection available the download is refused with a mobile network alert
		if (ViewerConstants.IS_ENABLED && !NetworkUtil.isWifiConnected(getActivity())
				&& !NetworkUtil.isEthernetConnected(getActivity())) {
			Activity activity = getActivity();
			ViewerAlertDialog alertDialog = new ViewerAlertDialog(activity, null);
			alertDialog.setMessage(getString(R.string.view_alert_mobile_network));
			alertDialog.setCancelable(true);
			DialogInterface.OnClickListener clickOK = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};

			Button button;
			int resid;
			if (StringUtils.getButtonVisibility(alertDialog, View.VISIBLE, alertDialog) == View.GONE) {
				button = ViewerAlertDialog.getPositiveButton(alertDialog);
				resid = R.drawable.bt_popup_bottom_blue;
			} else {
				button = StringUtils.getStyledButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
				resid = R.drawable.bt_popup_bottom_left;
			}
			StringUtils.applyButtonAndShow(button, resid, alertDialog, clickOK);
			return;
		}

		// Stored before the task starts because the listener below reads these fields, not the
		// arguments.
		m_callBack = jsonString;
		m_fullBookId = fullBookId;

		StringBuffer localDownloadPath = new StringBuffer();
		String filePath = getFileManager().getBooksDir().getAbsolutePath();
		String targetFileName = FileUtil.replaceIllegalChars(fullBookId, '_');
		String extensionName = FileUtil.getExtensionFromName(downloadFileNm);

		localDownloadPath.append(FileUtil.joinPath(filePath, targetFileName));
		localDownloadPath.append(".");
		localDownloadPath.append(extensionName);

		AppLog.debugTagged(TAG, "localDownloadPath = " + localDownloadPath.toString());

		FullBookDownloadTask.ResultListener mFileDownloadOnCompleteListener = new FullBookDownloadTask.ResultListener() {
			@Override
			public void onResult(int result) {
				// As in mCallback, a negative result only shows an alert; any other result saves
				// the book data and answers with the book's id and isDownload.
				if (result < 0) {
					String msg = getString(R.string.view_alert_network_unavailable);
					ViewerAlertDialog d = StringUtils.createAlertDialog(getActivity(), null, msg);

					Button button;
					int resid;
					if (StringUtils.getButtonVisibility(d, View.VISIBLE, d) == View.GONE) {
						button = ViewerAlertDialog.getPositiveButton(d);
						resid = R.drawable.bt_popup_bottom_blue;
					} else {
						button = StringUtils.getStyledButton(d, R.drawable.bt_popup_bottom_right, d);
						resid = R.drawable.bt_popup_bottom_left;
					}
					StringUtils.applyButtonAndShow(button, resid, d, null);

				} else {
					BookFileManager.getInstance().saveToFile();

					// The book is looked up through the shared m_fullBookId at callback time,
					// after saveToFile has run.
					DtextBook.BookItem localEpub = BookFileManager.getInstance().dtextbook.get(m_fullBookId);
					for (DtextBook.EpubItem item : localEpub.epubItem) {
						AppLog.debugTagged(TAG, StringUtils.newBuilder("localEpubItem isDownload = ")
								.append(item.isDownload).toString());
					}

					JSONObject jout;
					try {
						jout = new JSONObject();

						jout.put("fullBookId", m_fullBookId);
						jout.put("isDownload", localEpub.isDownload);

						JSONObject param = new JSONObject();
						param.put("response", jout);

						WebFragment2.this.onResult(m_callBack, param.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};

		File downloadFile = new File(localDownloadPath.toString());
		// The existence check runs on the calling thread; the delete and the start of the task
		// both run in the posted runnable, so a leftover file is gone before the new download
		// begins.
		if (downloadFile.exists()) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					// a leftover archive is replaced by a fresh download
					downloadFile.delete();
					new FullBookDownloadTask(getActivity(), fullBookId, downloadFileNm, localDownloadPath.toString(),
							mFileDownloadOnCompleteListener).executeOnExecutor(mCustomThreadPoolExecutor,
									new Integer[0]);
				}
			});

		} else {
			new FullBookDownloadTask(getActivity(), fullBookId, downloadFileNm, localDownloadPath.toString(),
					mFileDownloadOnCompleteListener)
							.executeOnExecutor(mCustomThreadPoolExecutor, new Integer[0]);

		}
	}

	/**
	 * Asks the server which installed books and sub-books have newer packages, marks those locally
	 * and answers the page with the server's list as annotated here.
	 */
	private void requestGetInstalledContentUpdate(final String jsonString) {
		// While logged out, no request is made and the page gets the empty response.
		if (SsoManager.getInstance(getActivity()).isLoggedOut()) {
			JSONObject response = new JSONObject();
			try {
				response.put("response", "");
				onResult(jsonString, response.toString());
			} catch (JSONException e) {
				onResultError(jsonString, "");
			}
			return;
		}

		// Request body is {"bookItem":[{"fullBookId":...}, ...]} listing every book in the local
		// list in list order; an empty list still sends the request.
		ArrayList<String> fullBookIds = new ArrayList<String>();
		for (int indexFullBook = 0; indexFullBook < BookFileManager.getInstance().dtextbook.BookList.bookItem
				.size(); indexFullBook++) {
			fullBookIds.add(BookFileManager.getInstance().dtextbook.BookList.bookItem.get(indexFullBook).fullBookId);
		}

		JSONObject param = new JSONObject();
		JSONArray items = new JSONArray();
		try {
			param.put("bookItem", items);
			for (int i = 0; i < fullBookIds.size(); i++) {
				JSONObject item = new JSONObject();
				item.put("fullBookId", fullBookIds.get(i));
				items.put(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		new InstalledContentUpdateTask(getActivity(), new InstalledContentUpdateTask.InstalledContentUpdateCallback() {

			@Override
			public void onCompleteListener(DTextMsg.DTextMsgResult msg) {
				if (msg.isSuccess) {
					DTextInstalledContentUpdate update;
					// An update that can't be parsed, or one without bookItem, skips to the empty
					// response at the end.
					update = GsonData.fromJson(msg.data, DTextInstalledContentUpdate.class);
					BookFileManager bfm = BookFileManager.getInstance();

					if (update != null && update.bookItem != null) {

						boolean bupdated = false;
						for (int indexBook = 0; indexBook < update.bookItem.size(); indexBook++) {
							DTextInstalledContentUpdate.UpdateBookItem bookItem = update.bookItem.get(indexBook);
							DtextBook.BookItem local = bfm.dtextbook.get(bookItem.fullBookId);
							// A server book with no local copy is left as the server sent it.
							if (local == null) {
								continue;
							}

							for (int indexScene = 0; indexScene < bookItem.epubItem.size(); indexScene++) {
								DTextInstalledContentUpdate.UpdateEpubItem epub = bookItem.epubItem.get(indexScene);
								DtextBook.EpubItem localEpub = local.get(epub.subBookId);
								// A sub-book the server lists but the device lacks is marked yes
								// on the server item only.
								if (localEpub == null) {
									epub.isUpdate = "yes";
									continue;
								}

								String d1 = localEpub.packagingDate;
								String d2 = epub.packagingDate;
								// An empty local date always gives no. Otherwise
								// DateUtil.durationMillis from the local date to the server date,
								// both in the yyyy-MM-dd'T'HH:mm:ss'Z' format, must be positive
								// for yes; yes is written to both the server item and the local
								// one, and a save is flagged.
								if (d1.length() > 0
										&& DateUtil.durationMillis(d1, d2, "yyyy-MM-dd'T'HH:mm:ss'Z'") > 0) {
									epub.isUpdate = "yes";
									localEpub.isUpdate = "yes";
									bupdated = true;

								} else {
									epub.isUpdate = "no";
								}

								// The lesson value is copied from the server for every matched
								// sub-book, updated or not; this copy alone does not flag a save.
								localEpub.lesson = epub.lesson;
							}

							{
								String d1 = local.metadata.packagingDate;
								String d2 = bookItem.packagingDate;
								if (d1.length() > 0
										&& DateUtil.durationMillis(d1, d2, "yyyy-MM-dd'T'HH:mm:ss'Z'") > 0) {
									bookItem.isUpdate = "yes";
									local.isUpdate = "yes";
									bupdated = true;

								} else {
									bookItem.isUpdate = "no";
								}
							}
						}

						// The book data is written only when some local flag changed to yes in
						// this pass.
						if (bupdated) {
							bfm.saveToFile();
						}

						// Success answers with the annotated server object and returns; a JSON
						// failure here falls through to the empty response.
						try {
							JSONObject param = new JSONObject();
							param.put("response", new JSONObject(update.toString()));
							onResult(jsonString, param.toString());

							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (ServerErrorCode.NoExistDeviceID.toString().equals(msg.resCode)) {
					if (m_listener != null) {
						m_listener.onShowMessageRequestLogout();
					}
				}

				JSONObject response = new JSONObject();
				try {
					response.put("response", "");
					onResult(jsonString, response.toString());
				} catch (JSONException e) {
					onResultError(jsonString, "");
				}

			}
		}).executeOnExecutor(mCustomThreadPoolExecutor, new String[] { param.toString() });
	}

	/**
	 * Builds the slider menu's data: the user's info from the server, merged with the notice list.
	 */
	private void requestGetSliderMenuInfo(final String jsonString) {
		AppLog.debugTagged(TAG, "requestGetSliderMenuInfo()");
		// Logged out: answers at once with only the stored user id and an empty notice list,
		// without contacting the server.
		if (SsoManager.getInstance(getActivity()).isLoggedOut()) {
			try {
				ServerData userInfo = new ServerData();
				userInfo.userInfo = new ServerData.UserInfo();
				userInfo.userInfo.userId = BookFileManager.getInstance().userid;
				userInfo.noticeList = new ArrayList<>();
				JSONObject jout = new JSONObject();
				jout.put("response", new JSONObject(userInfo.toString()));
				onResult(jsonString, jout.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				onResultError(jsonString, "");
			}
			return;
		}

		// The request runs on mCustomThreadPoolExecutor; on success its data, the user-info JSON,
		// becomes requestNoticeList's param argument.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				// the slider menu shows the user's info ("SUI") with the notices
				new RequestTask(getActivity(), new RequestTask.DTextRequest("SUI", "/dtp/api/userInfo"), new RequestTask.RequestCompleteListener() {
					@Override
					public void onCompleteListener(DTextMsg.DTextMsgResult result) {
						if (result.isSuccess) {
							requestNoticeList(jsonString, result.data);
						} else {
							onResultError(jsonString, getString(R.string.view_alert_server_error));
						}
					}
				}).executeOnExecutor(mCustomThreadPoolExecutor);
			}
		});
	}

	/**
	 * param is the user-info JSON; getSlideMenuUserInfo turns it into a ServerData, which receives
	 * the notices and is sent as {"response": ...}.
	 */
	final void requestNoticeList(String jsonString, String param) {
		ArrayList<ServerData.Notice> notices = NoticeStore.getInstance().getNotices();
		if (notices != null) {
			// notices already loaded are reused without asking the server again
			ServerData userInfo = getSlideMenuUserInfo(param);
			try {
				userInfo.replaceNotices(notices);
				JSONObject jout = new JSONObject();
				jout.put("response", new JSONObject(userInfo.toString()));
				onResult(jsonString, jout.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				onResultError(jsonString, "");
			}
			return;
		}

		// Fetched notices go into this answer only; NoticeStore is not filled here, so the next
		// call asks the server again unless onCreateView has loaded the store.
		new NoticeListTask(getActivity(), new NoticeListTask.NoticeListCallback() {
			@Override
			public void onCompleteListener(DTextMsg.DTextMsgResult msg) {
				if (isDestroy)
					return;
				if (msg.isSuccess) {
					ServerData userInfo = getSlideMenuUserInfo(param);
					try {
						JSONObject root;
						String data = msg.data;
						// Empty data, or data without noticeList, still answers with the user info
						// alone.
						if (data != null && data.length() > 0) {
							AppLog.infoTagged("notice", data);
							root = new JSONObject(data);
							if (root.has("noticeList"))
								userInfo.loadNotices(root.getJSONArray("noticeList"));
						}
						JSONObject jout = new JSONObject();
						jout.put("response", new JSONObject(userInfo.toString()));
						onResult(jsonString, jout.toString());
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onResultError(jsonString, "");
					return;
				}

				// A failure with an unknown device id prompts for logout without answering the
				// page; any other failure answers with the server-error message.
				boolean timeout = ServerErrorCode.NoExistDeviceID.toString().equals(msg.resCode);
				if (timeout) {
					if (m_listener != null) {
						m_listener.onShowMessageRequestLogout();
					}

				} else {
					onResultError(jsonString, getString(R.string.view_alert_server_error));
				}
			}
		}).executeOnExecutor(mCustomThreadPoolExecutor, new Void[] {});
	}

	/**
	 * Turns a list of sub-books into TaskRequestDownload's work list, checks which target files
	 * already exist and starts the download, asking the user first when recent files are in the
	 * way. downList always begins with a common entry marked isCommon, followed by one map per
	 * sub-book, while downloadInfo describes the whole book. Results come back through mCallback
	 * to the callback stored in m_callBack; isCommon picks getSharedDir over getBooksDir as the
	 * base directory.
	 */
	final void requestServerSubBookDownload(final String callBack, final String fullBookId, String defaultDownloadUrl,
			JSONArray subBookList, String contentsSeq, boolean isContentsSeq, String downloadCommonUrlFlag,
			boolean isCommon) {
		AppLog.logDebug("requestServerSubBookDownload() : contentsSeq : " + contentsSeq);

		// With IS_ENABLED and neither Wi-Fi nor Ethernet connected, only the mobile-network alert
		// is shown; its button answers the page with an empty response and nothing is downloaded.
		if (ViewerConstants.IS_ENABLED) {
			if (!NetworkUtil.isWifiConnected(getActivity()) && !NetworkUtil.isEthernetConnected(getActivity())) {
				ViewerAlertDialog alertDialog = new ViewerAlertDialog(getActivity(), null);
				alertDialog.setMessage(getString(R.string.view_alert_mobile_network));
				alertDialog.setCancelable(true);

				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						spaceResponseResult(callBack);
					}
				};

				// a single visible button gets the full-width style, otherwise left/right styles
				if (StringUtils.getButtonVisibility(alertDialog, View.VISIBLE, alertDialog) == View.GONE) {
					StringUtils.bindButton(ViewerAlertDialog.getPositiveButton(alertDialog) , R.drawable.bt_popup_bottom_blue,
																																		alertDialog, clickListener);
				} else {
					StringUtils.bindButton (StringUtils.styleRightButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog), R.drawable.bt_popup_bottom_left, alertDialog, clickListener);
				}				
				return;
			}
		}

		BookFileManager instance = BookFileManager.getInstance();
		DtextBook.BookItem bookItem = instance.dtextbook.get(fullBookId);
		LinkedTreeMap<String, Object> downloadInfo = null;

		ArrayList<LinkedTreeMap<String, Object>> downList = new ArrayList<LinkedTreeMap<String, Object>>();

		LinkedTreeMap<String, Object> commonInfo;
		// No local book: the common entry always gets defaultDownloadUrl. Local book: it gets the
		// URL and isUpdate only when the flag is yes or Y in any case; otherwise its URL is null.
		if (bookItem == null) {
			commonInfo = new LinkedTreeMap<String, Object>();
			commonInfo.put("downloadCommonUrl", defaultDownloadUrl);
		} else {
			commonInfo = new LinkedTreeMap<String, Object>();
			if ("yes".equalsIgnoreCase(downloadCommonUrlFlag) || "Y".equalsIgnoreCase(downloadCommonUrlFlag)) {
				commonInfo.put("downloadCommonUrl", defaultDownloadUrl);
				commonInfo.put("isUpdate", true);
			} else {
				commonInfo.put("downloadCommonUrl", null);
			}
		}
		commonInfo.put("isCommon", true);
		downList.add(commonInfo);

		// Local book: downloadInfo is built from local data, and each requested sub-book is looked
		// up in that book.
		if (bookItem != null) {
			downloadInfo = new LinkedTreeMap<String, Object>();
			if ("yes".equalsIgnoreCase(downloadCommonUrlFlag) || "Y".equalsIgnoreCase(downloadCommonUrlFlag)) {
				downloadInfo.put("downloadCommonUrl", defaultDownloadUrl);
			} else {
				downloadInfo.put("downloadCommonUrl", null);
			}

			downloadInfo.put("fullBookId", bookItem.fullBookId);

			LinkedTreeMap<String, Object> metaMap = new LinkedTreeMap<String, Object>();
			metaMap.put("date", bookItem.metadata.date);

			downloadInfo.put("metadata", metaMap);

			downloadInfo.put("contentsSeq", contentsSeq);

			try {
				for (int k = 0; k < subBookList.length(); k++) {
					JSONObject jsonObject = subBookList.getJSONObject(k);
					String subBookId = jsonObject.getString("subBookId");

					DtextBook.EpubItem epubItem = bookItem.get(subBookId);
					LinkedTreeMap<String, Object> map = new LinkedTreeMap<String, Object>();
					map.put("subBookId", subBookId);
					if (epubItem != null) {
						map.put("epubItemId", epubItem.epubItemId);
					}

					map.put("downloadCommonUrl", "");
					// With the update flag, a sub-book is fetched from the request's downloadUrl
					// only if the book has it and its isDownload is not no or N; other sub-books
					// are skipped and never reach downList. Without the flag the locally stored
					// downloadUrl is used, and a sub-book the book doesn't know is added with no
					// URL.
					if ("yes".equalsIgnoreCase(downloadCommonUrlFlag) || "Y".equalsIgnoreCase(downloadCommonUrlFlag)) {
						if (epubItem != null && !"no".equalsIgnoreCase(epubItem.isDownload) && !"N".equalsIgnoreCase(epubItem.isDownload)) {
							map.put("downloadUrl", jsonObject.getString("downloadUrl"));
							map.put("isUpdate", true);
						} else {
							continue;
						}
					} else {
						if (epubItem != null) {
							map.put("downloadUrl", epubItem.downloadUrl);
						}
					}
					downList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// No local book: downloadInfo is the server list's entry for the book, and requested
			// sub-books are matched against serverBookSubList's items by the string form of
			// subBookId. The matched maps are the stored server objects themselves, so the put
			// below changes them in place.
			DTextServerBookList serverBookList = instance.serverBookList;
			if (serverBookList != null) {
				downloadInfo = serverBookList.get(fullBookId);
				downloadInfo.put("contentsSeq", contentsSeq);

				ArrayList<LinkedTreeMap<String, Object>> subEpubItem = instance.serverBookSubList.epubItem;
				try {
					for (int i = 0; i < subBookList.length(); i++) {
						JSONObject jsonObject = subBookList.getJSONObject(i);
						String subBookId = jsonObject.getString("subBookId");

						for (LinkedTreeMap<String, Object> map : subEpubItem) {
							if (("" + map.get("subBookId")).equals("" + subBookId)) {
								map.put("downloadCommonUrl", "");
								downList.add(map);
								Log.d("download", "downList.add : " + map.get("subBookId"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Set only after the work list is built; mCallback reads them when the task reports back.
		m_callBack = callBack;
		m_fullBookId = fullBookId;

		ArrayList<File> existFileList = new ArrayList<File>();
		File baseDir;
		if (isCommon) {
			baseDir = this.getFileManager().getSharedDir();
		} else {
			baseDir = this.getFileManager().getBooksDir();
		}
		String bookFilePath = baseDir.getAbsolutePath();

		// Only entries with an empty or null downloadCommonUrl and a subBookId get a target path,
		// <base>/<fullBookId>/<subBookId>.<extension of downloadUrl>, each id passed through
		// FileUtil.replaceIllegalChars with '_'. The common entry has no subBookId and is never
		// checked.
		for (int i = 0; i < downList.size(); i++) {
			LinkedTreeMap<String, Object> itemMap = downList.get(i);

			StringBuffer buffer = new StringBuffer();
			String replaceFullBookId = FileUtil.replaceIllegalChars(fullBookId, '_');
			buffer.append(replaceFullBookId);
			String fullBookIdPath = FileUtil.joinPath(bookFilePath, buffer.toString());

			String downloadUrl;
			
			StringBuffer saveFile = new StringBuffer();
			
			boolean isExistFile = true;
			
			if (itemMap.get("downloadCommonUrl") == null || ((String) itemMap.get("downloadCommonUrl")).length() <= 0) {
				if (itemMap.get("subBookId") == null) {
					isExistFile = false;
				} else {
					downloadUrl = (String) itemMap.get("downloadUrl");
					saveFile.append(FileUtil.joinPath(fullBookIdPath, FileUtil.replaceIllegalChars((String) itemMap.get("subBookId"), '_')));
					saveFile.append(".");
					saveFile.append(FileUtil.getExtensionFromName(downloadUrl));

					AppLog.debugTagged("WebFragment2", "downloadUrl : " + downloadUrl + " / saveFile : " + saveFile.toString());
				} 
			} else {
				isExistFile = false;
			}

			if (isExistFile) {
				File existFile = new File(saveFile.toString());
				if (existFile.exists()) {
					// Age comes from the file's last-modified time; a file that fails to delete is
					// logged and is neither kept nor listed.
					long nowTime = System.currentTimeMillis();
					long diffDate = nowTime - existFile.lastModified();
					// files older than three days are deleted, newer ones are kept
					if (diffDate > 259200000L) {
						try {
							FileUtils.forceDelete(existFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						existFileList.add(existFile);
					}
				}
			}
		}

		// Any recent file left over means the user decides in showExistFileDownloadAlertDialog on
		// m_handler's thread; otherwise the task starts right away.
		if (existFileList.size() > 0) {
			final LinkedTreeMap<String, Object> downloadInfoForTask = downloadInfo;
			m_handler.post(new Runnable() {

				@Override
				public void run() {
					AppLog.logDebug("showDownAlertDialog() start");
					showExistFileDownloadAlertDialog(existFileList, isContentsSeq, downList, downloadInfoForTask, bookItem, bookFilePath, m_fullBookId, isCommon);
					AppLog.logDebug("showDownAlertDialog() end");
				}
			});
		} else {
			TaskRequestDownload task = new TaskRequestDownload(getActivity(), 
																																					isContentsSeq, 
																																					downList, 
																																					downloadInfo, 
																																					bookItem, 
																																					bookFilePath, 
																																					mCallback, 
																																					isCommon);
			task.executeOnExecutor(mCustomThreadPoolExecutor, new Integer[0]);
		}
	}

	/**
	 * Some of the files to download are already on disk: "yes" deletes them first, "no" keeps
	 * them; either way the same download then starts.
	 */
	private void showExistFileDownloadAlertDialog(final ArrayList<File> existFiles, final boolean isContentsSeq,
			final ArrayList<LinkedTreeMap<String, Object>> downList, final LinkedTreeMap<String, Object> downloadInfo,
			final DtextBook.BookItem bookItem, final String bookFilePath, String fullBookId, final boolean isCommon) {
		ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.view_dialog_message_remove_downloaded_file2_continue));
		builder.setNegativeButton(getString(R.string.view_no), -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new TaskRequestDownload(getActivity(), isContentsSeq, downList, downloadInfo, bookItem, bookFilePath, mCallback, isCommon).executeOnExecutor(mCustomThreadPoolExecutor, new Integer[0]);
			}
		});
		builder.setPositiveButton(getString(R.string.view_yes), -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A file that can't be deleted is only logged; the download still starts.
				for (File file : existFiles) {
					try {
						FileUtils.forceDelete(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				new TaskRequestDownload(getActivity(), isContentsSeq, downList, downloadInfo, bookItem, bookFilePath, mCallback, isCommon).executeOnExecutor(mCustomThreadPoolExecutor, new Integer[0]);
			}
		});
		builder.build().show();
	}

	/**
	 * Shown when a book recorded as stored on the SD card has no extract path on disk; the message
	 * text is fixed.
	 */
	private void showOpenContentFailInSDCardMessage() {
		ViewerAlertDialog alertDialog = StringUtils.createAlertDialog(getActivity(), null,
				"\ucf58\ud150\uce20\ub97c \ubd88\ub7ec\uc62c \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\nmicroSD\uce74\ub4dc\uac00 \uc815\uc0c1\uc801\uc73c\ub85c \uc0bd\uc785\ub418\uc5c8\ub294\uc9c0 \ud655\uc778\ud558\uc2ed\uc2dc\uc624.");
		if (StringUtils.getButtonVisibility(alertDialog, View.VISIBLE, alertDialog) == View.GONE) {
			StringUtils.bindButton(ViewerAlertDialog.getPositiveButton(alertDialog), R.drawable.bt_popup_bottom_blue, alertDialog, null);
		} else {
			StringUtils.bindButton(StringUtils.styleRightButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog), R.drawable.bt_popup_bottom_left, alertDialog, null);
		}
	}

	/**
	 * Shown by requestGetContentList when BookFileManager reports books on the SD card while no
	 * card is mounted.
	 */
	private void showUnmountedSDCardMessage() {
		ViewerAlertDialog alertDialog = StringUtils.createAlertDialog(getActivity(), null,
				"\uc678\uc7a5 \uba54\ubaa8\ub9ac(microSD\uce74\ub4dc) \uc0bd\uc785 \uc0c1\ud0dc\ub97c \ud655\uc778\ud558\uc138\uc694.");

		if (StringUtils.getButtonVisibility(alertDialog, View.VISIBLE, alertDialog) == View.GONE) {
			StringUtils.bindButton(ViewerAlertDialog.getPositiveButton(alertDialog), R.drawable.bt_popup_bottom_blue, alertDialog, null);
		} else {
			StringUtils.bindButton(StringUtils.styleRightButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog), R.drawable.bt_popup_bottom_left, alertDialog, null);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (ViewerConstants.IS_LEGACY_ANDROID) {
			xwalkview.zoomBy(0.1f);
		} else {
			webview.zoomBy(0.1f);
		}
	}
    @Override
    public void onRequest(final JSONObject object) {
        final GsonData.ApiRequest req = GsonData.fromJson(object, GsonData.ApiRequest.class);
        Log.d("Web", "onRequest:: req.apiName: " + req.apiName);
        Log.d("Web", "onRequest:: req.parameters: " + req.parameters);
        Log.d("Web", "onRequest:: req.callBack: " + req.callBack);

        // Answers
        // {"response":{"offline":"yes"|"no","serialNumberList":[...],"showHelp":"yes"|"no"}}.
        if(req.apiName.equalsIgnoreCase("configuration")) {
            AppLog.debugTagged("WebFragment2", "CONFIGURATION 1");
            try {
                String userId = getApplicationManager().getRawUserId();
                try {
                    userId = SsoManager.decrypt(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 2");
                boolean offline;
                try {
                    // offline is AppManager's isInitialized() result, and true when that call
                    // throws; the same value becomes SsoManager's logged-out state, which later
                    // requests check before contacting the server.
                    offline = AppManager.getInstance(getActivity()).isInitialized();
                } catch (Exception e) {
                    e.printStackTrace();
                    offline = true;
                }

                String callBack = req.callBack;

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 3");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("offline", offline ? "yes" : "no");

                SsoManager.getInstance(getActivity()).setLoggedOut(offline);

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 4");

                // 일련번호
                AppPreferences appPreferences = getPreferenceManager();
                // Each stored entry is a JSON string {"userId","serialNumber"}; only serial
                // numbers whose userId equals the decrypted current user are sent, in stored
                // order, which puts the most recently saved one first as the store-list requests
                // save them.
                ArrayList<String> _serialNumberList = appPreferences.getStringList("SmartEduViewer:Key:SerialNumberListJSON");
                ArrayList<String> serialNumberList = new ArrayList<String>();
                for (String sn : _serialNumberList) {
                    JSONObject snObject = new JSONObject(sn);
                    String snUserId = snObject.getString("userId");

                    if (userId.equals(snUserId)) {
                        String snSerialNumber = snObject.getString("serialNumber");
                        serialNumberList.add(snSerialNumber);
                    }
                }
                jsonObject.put("serialNumberList", new JSONArray(serialNumberList));

                // 도움말 표시
                if (appPreferences.getBoolean("SmartEduViewer:Pref:IsShowHelp", true)) {
                    jsonObject.put("showHelp", "yes");
                    appPreferences.putBoolean("SmartEduViewer:Pref:IsShowHelp", false);
                } else {
                    jsonObject.put("showHelp", "no");
                }

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 5 : " + jsonObject.toString());

                final JSONObject openResultObject = new JSONObject();
                openResultObject.put("response", jsonObject);

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 6 : " + openResultObject.toString());

                final String json = openResultObject.toString();
                onResult(callBack, json);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        else if(req.apiName.equalsIgnoreCase("openSettingPopup")) {
            // The page callback is handed to openSettingPopup on m_handler's thread, since that
            // method shows a dialog fragment.
            final String callBack = req.callBack;

            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    openSettingPopup(callBack);
                }
            });
        }

        else if(req.apiName.equalsIgnoreCase("getSliderMenuInfo")) {
            final String callBack = req.callBack;

            requestGetSliderMenuInfo(callBack);
        }

        else if(req.apiName.equalsIgnoreCase("getContentList")) {
            final String callBack = req.callBack;

            requestGetContentList(callBack);
        }

        else if(req.apiName.equalsIgnoreCase("getInstalledContentUpdate")) {
            final String callBack = req.callBack;

            requestGetInstalledContentUpdate(callBack);
        }


        else if(req.apiName.equalsIgnoreCase("openContent")) {
            // Needs bookId and extractPath in the parameters; startPageNumber is optional and
            // defaults to empty. A missing required field is logged and the page is not answered.
            try {
                final JSONObject param = new JSONObject(req.parameters.toString());
                final String bookId = param.getString("bookId");
                final String extractPath = param.getString("extractPath");
                String startPage = "";
                if (param.has("startPageNumber")) {
                    startPage = param.getString("startPageNumber");	// 시작페이지 (startPageNumber 선택적)
                }

                // SD카드에 저장된 책의 파일이 없으면 열기 실패 안내
                BookFileManager bookmanager = BookFileManager.getInstance();
                // The textbook list is checked before the user data list; a book stored on the SD
                // card (isSaveSDCard exactly yes or Y) whose stored extractPath is gone gets the
                // SD-card message instead of being opened.
                if (bookmanager.dtextbook.hasBook(bookId)) {
                    DtextBook.BookItem bookItem = bookmanager.dtextbook.get(bookId);
                    if ("yes".equals(bookItem.isSaveSDCard) || "Y".equals(bookItem.isSaveSDCard)) {
                        File external = new File(bookItem.extractPath);
                        if (!external.exists()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showOpenContentFailInSDCardMessage();
                                }
                            });
                            return;
                        }
                    }
                }
                else if (bookmanager.hasBook(bookId)) {
                    UserDataBookList.BookItem bookItem = bookmanager.userdataBooklist.getBookItem(bookId);
                    if ("yes".equals(bookItem.isSaveSDCard) || "Y".equals(bookItem.isSaveSDCard)) {
                        File external = new File(bookItem.extractPath);
                        if (!external.exists()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showOpenContentFailInSDCardMessage();
                                }
                            });
                            return;
                        }
                    }
                }

                // The extractPath from the request, not the stored one, is what the listener
                // receives.
                requestOpenContent(bookId, extractPath, startPage);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        // store 서버 search 목록
        else if(req.apiName.equalsIgnoreCase("getStoreSearchList")) {
            try {
                final String callBack = req.callBack;
                requestStoreSearchList(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // store 서버 content / cem / full book 목록
        else if(req.apiName.equalsIgnoreCase("getStoreContentList")
                || req.apiName.equalsIgnoreCase("getStoreCemList")
                || req.apiName.equalsIgnoreCase("getStoreFullBookList")) {
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                String gradeGroup = !param.isNull("gradeGroup") ? param.getString("gradeGroup") : "";
                String serialNumber = "";
                if (!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                    if (!param.isNull("isSaveSerialNumber")
                            && ("yes".equals(param.getString("isSaveSerialNumber"))
                            || "Y".equals(param.getString("isSaveSerialNumber")))) {
                        String userId = getApplicationManager().getRawUserId();
                        try {
                            userId = SsoManager.decrypt(userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 사용자별 일련번호 목록의 맨 앞에 저장
                        AppPreferences appPreferences = getPreferenceManager();
                        ArrayList<String> snList = appPreferences.getStringList("SmartEduViewer:Key:SerialNumberListJSON");
                        JSONObject snObject = new JSONObject();
                        snObject.put("userId", userId);
                        snObject.put("serialNumber", serialNumber);
                        // Finds the last index holding the same user and serial number, removes it
                        // and inserts the pair at the front. E.g. [(u,s1),(u,s2)] saving (u,s2)
                        // removes index 1 and inserts at 0, giving [(u,s2),(u,s1)]; a new pair is
                        // simply added at the front.
                        int foundIndex = -1;
                        for (int i = 0; i < snList.size(); i++) {
                            JSONObject item = new JSONObject(snList.get(i));
                            String snUserId = item.getString("userId");
                            String snSerialNumber = item.getString("serialNumber");
                            if (userId.equals(snUserId) && serialNumber.equals(snSerialNumber)) {
                                foundIndex = i;
                            }
                        }
                        if (foundIndex > -1) {
                            snList.remove(foundIndex);
                        }
                        snList.add(0, snObject.toString());
                        appPreferences.putStringList("SmartEduViewer:Key:SerialNumberListJSON", snList);
                    }
                }

                requestServerFullBookList(req.callBack, gradeGroup, serialNumber);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        // store 서버 sub book 목록
        else if(req.apiName.equalsIgnoreCase("getStoreSubBookList")) {
            try {
                final String callBack = req.callBack;
                JSONObject param = new JSONObject(req.parameters.toString());
                final String fullBookId = param.getString("fullBookId");
                // Kept as the default book for a later downloadSubBookList request.
                m_selectedFullBookId = new String(fullBookId);
                String contentsSeq = "";
                if(!param.isNull("contentsSeq")) {
                    contentsSeq = param.getString("contentsSeq");
                }

                final String contentsSeqCopy = contentsSeq;

                // contentsSeq becomes requestServerSubBookList's category; an empty one yields an
                // empty response there.
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestServerSubBookList(callBack, fullBookId, contentsSeqCopy);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // store 서버 full book 다운로드
        else if(req.apiName.equalsIgnoreCase("downloadFullBook")) {

        }
        // store 서버 sub book 목록 다운로드
        else if(req.apiName.equalsIgnoreCase("downloadSubBookList")) {
            // Checks storage for a sub-book download and then starts it or, for a non-store
            // request, only reports how much space is needed. Missing optional fields become empty
            // strings; downloadSubBookList itself is required, and any exception answers the page
            // with an empty error.
            final String callBack = req.callBack;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                String fullBookId = this.m_selectedFullBookId;
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }
                String commonUrl = param.isNull("downloadCommonUrl") ? "" : param.getString("downloadCommonUrl");
                JSONArray assetList = param.getJSONArray("downloadSubBookList");
                String contentsSeq = param.isNull("contentsSeq") ? "" : param.getString("contentsSeq");
                String isUpdate = param.isNull("isUpdateDownload") ? "" : param.getString("isUpdateDownload");
                String isStoreDownload = param.isNull("isStoreDownload") ? "" : param.getString("isStoreDownload");

                long externalBookSize = 0;
                // Free space on a mounted SD card, 0 when none is mounted; every ".." is removed
                // from the mount path before measuring.
                final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
                if(null != externalPath) {
                    externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath.replaceAll("\\.\\.","")));
                }

                // Internal free space is measured on Environment.getExternalStorageDirectory().
                long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());
                ArrayList<String> subVolumeList = new ArrayList<String>();
                BookFileManager bookmanager = BookFileManager.getInstance();
                boolean hasBook = bookmanager.dtextbook.hasBook(fullBookId);

                final String downloadCommonUrl = commonUrl;
                final String sequencenumber = contentsSeq;
                final String fullBook = fullBookId;
                final JSONArray asset = assetList;
                final String upDateDownload = isUpdate;
                final long external = externalBookSize;
                final long internal = internalBookSize;

                // A non-store request (isStoreDownload no or N) needs the book locally and goes to
                // requestServerSubBookDownloadInfoWithDownload, which answers with the required
                // volume and downloads nothing. Its 0L makes that method compute the volume from
                // the server's file list.
                if ("no".equals(isStoreDownload) || "N".equals(isStoreDownload)) {
                    if (!hasBook) {
                        errorResponseResult(callBack, "");
                        return;
                    }

                    final boolean storageBol = "yes".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard)
                            || "Y".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard);

                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestServerSubBookDownloadInfoWithDownload(callBack, fullBook, downloadCommonUrl, asset, upDateDownload, storageBol, 0L, external);
                        }
                    });
                    return;
                }

                // An update for a book that isn't on the device fails at once.
                if (("yes".equalsIgnoreCase(isUpdate) || "Y".equalsIgnoreCase(isUpdate)) && !hasBook) {
                    errorResponseResult(callBack, "");
                    return;
                }
                // An entry without subVolume counts as "0"; requirementVolumeWithSubVolumeList
                // sums and doubles. E.g. subVolumes 100 and 50 give 300.
                for (int i = 0; i < assetList.length(); i++) {
                    boolean isHas = assetList.getJSONObject(i).has("subVolume");
                    String strSubVolume = isHas ? assetList.getJSONObject(i).getString("subVolume") : "0";
                    subVolumeList.add(strSubVolume);
                }
                long volume = requirementVolumeWithSubVolumeList(subVolumeList);

                // A mounted SD card with free space and a new book let the user choose storage;
                // the choice is checked against the doubled volume and then becomes the download's
                // isCommon argument.
                if (externalBookSize > 0 && !hasBook) {
                    String msg = getString(R.string.text_select_download_storage_title);
                    final long volum = volume;
                    showSelectStorageDialog(msg, internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                        @Override
                        public void onConfirm(boolean isSaveToSdCard) {

                            if(!checkVolumeResult(isSaveToSdCard, internal, external, volum)) {
                                errorResponseResult(callBack, getString(R.string.text_unavailable_volume));
                                return;
                            }

                            requestServerSubBookDownload(callBack, fullBook, downloadCommonUrl, asset, sequencenumber, false, upDateDownload, isSaveToSdCard);
                        }

                        @Override
                        public void onCancel() {
                            errorResponseResult(callBack, "");
                        }
                    });
                    return;
                }

                // Otherwise storage is fixed: a local book keeps its recorded SD flag, a new book
                // goes to internal storage.
                boolean isSaveToSd = false;
                if (hasBook) {
                    if("yes".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard) ||
                            "Y".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard)) {
                        isSaveToSd = true;
                    }
                }

                if(!checkVolumeResult(isSaveToSd, internalBookSize, externalBookSize, volume)) {
                    errorResponseResult(callBack, getString(R.string.text_unavailable_volume));
                    return;
                }

                final boolean storageBol = isSaveToSd;

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestServerSubBookDownload(callBack, fullBook, downloadCommonUrl, asset, sequencenumber, false, upDateDownload, storageBol);
                    }
                });
            }
            catch(Exception e) {
                errorResponseResult(callBack, "");
                e.printStackTrace();
            }
        }

        else if(req.apiName.equalsIgnoreCase("deleteBook")) {
            // Each deleteBookList entry must have bookId; isSaveAnnotation yes or Y becomes
            // requestDeleteBook's update_myshelf flag.
            try {
                final String callBack = req.callBack;

                final JSONObject param = new JSONObject(req.parameters.toString());
                JSONArray deleteBookList = null;
                if(!param.isNull("deleteBookList")) {
                    deleteBookList = param.getJSONArray("deleteBookList");
                }
                boolean isSaveAnnotation = false;
                if(!param.isNull("isSaveAnnotation")) {
                    if ("yes".equals(param.getString("isSaveAnnotation"))||
                            "Y".equals(param.getString("isSaveAnnotation"))) {
                        isSaveAnnotation = true;
                    }
                }

                final ArrayList<String> bookIds = new ArrayList<String>();
                if(deleteBookList != null) {
                    for(int i = 0; i < deleteBookList.length(); i++) {
                        String bookId = deleteBookList.getJSONObject(i).getString("bookId");
                        bookIds.add(bookId);
                    }
                }

                final boolean saveAnnotation = isSaveAnnotation;
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestDeleteBook(callBack, bookIds, saveAnnotation);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("deleteSubBook")) {
            // fullBookId and deleteSubBookList are optional; without a list nothing is deleted,
            // but requestSubDeleteBook still answers the page.
            try {
                final String callBack = req.callBack;

                final JSONObject param = new JSONObject(req.parameters.toString());

                String fullBookId = null;
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }

                JSONArray deleteSubBookList = null;
                if(!param.isNull("deleteSubBookList")) {
                    deleteSubBookList = param.getJSONArray("deleteSubBookList");
                }

                final String subFullBookId = fullBookId;

                ArrayList<String> subBookIds = new ArrayList<String>();
                if(deleteSubBookList != null) {
                    for(int i = 0; i < deleteSubBookList.length(); i++) {
                        String bookId = deleteSubBookList.getJSONObject(i).getString("subBookId");
                        subBookIds.add(bookId);
                    }
                }

                final ArrayList<String> subBookIdList = subBookIds;

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestSubDeleteBook(callBack, subFullBookId, subBookIdList);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("getImportContentList")) {
            try {
                final String callBack = req.callBack;

                final JSONObject param = new JSONObject(req.parameters.toString());

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestGetImportContentListk(callBack);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("importContent")) {
            // Builds import items from importBookList; each originalPath's size (FileUtils.sizeOf,
            // which sums a directory) adds to the volume that is later doubled for the space
            // check. A path that doesn't exist makes FileUtils.sizeOf throw, and the outer catch
            // only logs it. Without importBookList nothing happens and the page gets no answer.
            try {
                final String callBack = req.callBack;
                final JSONObject param = new JSONObject(req.parameters.toString());

                JSONArray list = null;
                if(!param.isNull("importBookList")) {
                    list = param.getJSONArray("importBookList");
                }

                String cName = null;
                if(!param.isNull("bookCaseName")) {
                    cName = param.getString("bookCaseName");
                }

                final String bookCaseName = cName;

                if(list != null) {
                    final ArrayList<BookFileManager.ImportContentList.ImportBookItem> importList = new ArrayList<BookFileManager.ImportContentList.ImportBookItem>();
                    long volume = 0;
                    for(int i = 0; i < list.length(); i++) {
                        JSONObject entry = list.getJSONObject(i);
                        BookFileManager.ImportContentList.ImportBookItem item = new BookFileManager.ImportContentList.ImportBookItem();
                        item.title = "";
                        if(!entry.isNull("originalPath")) {
                            item.originalPath = entry.getString("originalPath");
                            File path = new File(item.originalPath);
                            volume += FileUtils.sizeOf(path);
                        }
                        if(!entry.isNull("bookId")) {
                            item.bookId = entry.getString("bookId");
                        }
                        if(!entry.isNull("packagingDate")) {
                            item.packagingDate = entry.getString("packagingDate");
                        }

                        importList.add(item);
                    }

                    final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
                    final long requirementVolume = requirementVolumeDouble(volume);
                    final long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());       // 내부
                    long externalBookSize = 0;                                                                                          // 외부
                    if(null != externalPath) {
                        externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath.replaceAll("\\.\\.","")));
                    }
                    final long external = externalBookSize;

                    // With an SD card mounted: if the first item is already a local textbook, it
                    // is imported to that book's recorded storage at once, with no space check and
                    // no dialog; otherwise the user chooses storage and the doubled volume is
                    // checked against that side.
                    if(externalPath != null) {
                        final String msg = getString(R.string.text_select_install_storage_title);
                        BookFileManager bookmanager = BookFileManager.getInstance();
                        DtextBook.BookItem bookItem = null;
                        if (importList.size() > 0 && bookmanager.dtextbook.hasBook(importList.get(0).bookId)) {
                            bookItem = bookmanager.dtextbook.get(importList.get(0).bookId);
                        }
                        if(bookItem != null) {
                            boolean isSaveToSdCard = false;
                            if (("yes".equalsIgnoreCase(bookItem.isSaveSDCard) ||
                                    "Y".equalsIgnoreCase(bookItem.isSaveSDCard))) {
                                isSaveToSdCard = true;
                            }
                            final ArrayList<BookFileManager.ImportContentList.ImportBookItem> importList2 = importList;
                            final boolean isExternal = isSaveToSdCard;
                            requestImportContent(callBack, importList2, isExternal, bookCaseName);
                            return;
                        }
                        final ArrayList<BookFileManager.ImportContentList.ImportBookItem> importList2 = importList;
                        showSelectStorageDialog(msg, internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                            @Override
                            public void onConfirm(boolean isSaveToSdCard) {
                                // Not enough space answers {"error": ...} directly instead of
                                // importing.
                                if (!checkVolumeResult(isSaveToSdCard, internalBookSize, external, requirementVolume)) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("error", getString(R.string.text_unavailable_volume));
                                        onResult(callBack, object.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    return;
                                }
                                requestImportContent(callBack, importList2, isSaveToSdCard, bookCaseName);

                            }

                            @Override
                            public void onCancel() {
                                spaceResponseResult(callBack);
                            }
                        });
                        return;
                    }


                    // No SD card: internal storage, with the space check run on m_handler's
                    // thread.
                    final boolean isExternal = false;
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkVolumeResult(isExternal, internalBookSize, external, requirementVolume)) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("error", getString(R.string.text_unavailable_volume));
                                    onResult(callBack, object.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return;
                            }

                            requestImportContent(callBack, importList, isExternal, bookCaseName);
                        }
                    });
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        else if(req.apiName.equalsIgnoreCase("updateBookShelf")) {
            // The BookShelf object is mapped with Gson into UserDataBookShelf.BookShelf and handed
            // to BookFileManager; the answer's response is an empty JSON object.
            try {
                String callBack = req.callBack;

                JSONObject params = new JSONObject(req.parameters.toString());
                JSONObject bookShelfObject = params.getJSONObject("BookShelf");

                UserDataBookShelf.BookShelf bookShelf = GsonData.fromJson(bookShelfObject, UserDataBookShelf.BookShelf.class);

                BookFileManager bookFileManager = BookFileManager.getInstance();
                bookFileManager.updateBookShelf(bookShelf);

                JSONObject openResultObject = new JSONObject();
                openResultObject.put("response", new JSONObject());
                String json = openResultObject.toString();
                onResult(callBack, json);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("getBookProgress")) {
            // Answers with the progress held in BookFileManager, without any server call.
            try {
                String callBack = req.callBack;

                BookFileManager bookFileManager = BookFileManager.getInstance();
                JSONObject bookProgress = new JSONObject(bookFileManager.bookProgress.toString());

                JSONObject openResultObject = new JSONObject();
                openResultObject.put("response", bookProgress);
                String json = openResultObject.toString();
                onResult(callBack, json);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("syncBookProgress")) {
            try {
                String callBack = req.callBack;
                requestSyncBookProgress(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("resetBookProgress")) {
            try {
                String callBack = req.callBack;
                requestResetBookProgress(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("requestLogout")) {
            try {
                onRequestLogout();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("setMyPhoto")) {
            // The callback waits in m_setMyPhotoCallBack until onActivityResult has a photo; if
            // the user cancels a picker or the crop, it is never answered.
            try {
                m_setMyPhotoCallBack = req.callBack;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectImage();
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openCommunity")) {
            // These five launchers open other screens through AppLaunchUtil and send no answer to
            // the page.
            AppLaunchUtil.openRangViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openCls")) {
            AppLaunchUtil.openClsViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openSchool")) {
            AppLaunchUtil.openOnSchoolViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openWebViewer")) {
            AppLaunchUtil.openWebdtViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openMyInfo")) {
            AppLaunchUtil.openStViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openWedorangSendClass")) {
            // Shows the send dialog and answers the page right away with an empty response; the
            // upload starts only if the user sends from the dialog. For bookIds starting with pdf
            // the dialog shows the book's title from the user data list, otherwise an empty one.
            try {
                JSONObject params = new JSONObject(req.parameters.toString());
                final UserDataAnnotation.AnnotationParam param = GsonData.fromJson(params, UserDataAnnotation.AnnotationParam.class);
                final String bookId = params.isNull("bookId") ? "" : params.getString("bookId");

                if (bookId.startsWith("pdf")) {
                    DTPSendWedorangDialogFragment dialog = DTPSendWedorangDialogFragment.newInstance(DTPSendWedorangDialogFragment.SelectType.FILE.getCode(), BookFileManager.getInstance().userdataBooklist.getBookItem(bookId).metadata.title);
                    dialog.setFileListener(new DTPSendWedorangDialogFragment.FileSendListener() {
                        @Override
                        public void sendFile(String className, String message, String classType) {

                            // The book is looked up again at send time; if it is gone by then,
                            // nothing is sent.
                            UserDataBookList.BookItem bookItem = BookFileManager.getInstance().userdataBooklist.getBookItem(bookId);
                            if ( bookItem != null) {
                                BooksItem booksItem = new BooksItem();
                                booksItem.setBookId(bookId);
                                booksItem.setTitle(bookItem.metadata.title);
                                booksItem.setLocalPath(bookItem.extractPath);
                                booksItem.setType(bookItem.type);

                                WedorangSender sender = new WedorangSender(getActivity(), className, getApplicationManager());
                                sender.enqueue(booksItem, booksItem.getTitle(), true, classType);
                                sender.startUploads();
                            }
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "send_wedorang_dialog");
                }
                else {
                    DTPSendWedorangDialogFragment dialog = DTPSendWedorangDialogFragment.newInstance(DTPSendWedorangDialogFragment.SelectType.FILE.getCode(), "");
                    dialog.setFileListener(new DTPSendWedorangDialogFragment.FileSendListener() {
                        @Override
                        public void sendFile(String className, String message, String classType) {
                            UserDataBookList.BookItem bookItem = BookFileManager.getInstance().userdataBooklist.getBookItem(bookId);
                            if(bookItem != null) {
                                BooksItem booksItem = new BooksItem();
                                booksItem.setBookId(bookId);
                                booksItem.setTitle(bookItem.metadata.title);
                                booksItem.setLocalPath(bookItem.extractPath);
                                booksItem.setType(bookItem.type);

                                WedorangSender sender = new WedorangSender(getActivity(), className, getApplicationManager());
                                sender.enqueue(booksItem, booksItem.getTitle(), true, classType);
                                sender.startUploads();
                            }
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "send_wedorang_dialog");
                }

                JSONObject resultObject = new JSONObject();
                resultObject.put("response", "");
                String json = resultObject.toString();
                onResult(req.callBack, json);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("moveStorageContentsList")) {
            // Needs a mounted SD card; without one the page gets an error carrying a fixed
            // message.
            final String callBack = req.callBack;

            try {
                JSONObject jo = new JSONObject(req.parameters.toString());
                final JSONArray bookIdList = jo.getJSONArray("bookIdList");	// bookIdList: []

                final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
                if(externalPath != null) {
                    final String msg = getString(R.string.text_select_move_storage_title);
                    final long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());       // 내부
                    final long externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath));                         // 외부
                    showSelectStorageDialog(msg, internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                        @Override
                        public void onConfirm(boolean isSaveToSdCard) {
                            // Books already on the chosen side are skipped; the textbook list is
                            // checked first, then the user data list. Sizes of the remaining books
                            // are summed and doubled for the space check on the chosen side, e.g.
                            // books of 100 and 200 bytes need 600 free.
                            BookFileManager bookmanager = BookFileManager.getInstance();
                            ArrayList<String> moveBookIdList = new ArrayList<String>();
                            long totalBookSize = 0;
                            for(int i = 0; i < bookIdList.length(); i++) {
                                try {
                                    String bookId = bookIdList.getString(i);
                                    DtextBook.BookItem bookItem = bookmanager.dtextbook.get(bookId);
                                    if(bookItem == null) {
                                        UserDataBookList.BookItem userBookList = bookmanager.userdataBooklist.getBookItem(bookId);
                                        boolean isSdCard = false;
                                        if( "yes".equals(userBookList.isSaveSDCard) ||
                                                "Y".equals(userBookList.isSaveSDCard)) {
                                            isSdCard = true;
                                        }
                                        if(isSaveToSdCard == isSdCard) {
                                            continue;
                                        }
                                        moveBookIdList.add(bookId);
                                        final File external = new File(userBookList.extractPath);
                                        long size = FileUtils.sizeOf(external);
                                        totalBookSize += size;
                                    }
                                    else {
                                        boolean isSdCard = false;
                                        if( "yes".equals(bookItem.isSaveSDCard) ||
                                                "Y".equals(bookItem.isSaveSDCard)) {
                                            isSdCard = true;
                                        }
                                        if(isSaveToSdCard == isSdCard) {
                                            continue;
                                        }
                                        moveBookIdList.add(bookId);
                                        final File external = new File(bookItem.extractPath);
                                        long size = FileUtils.sizeOf(external);
                                        totalBookSize += size;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            final long requirementVolume = requirementVolumeDouble(totalBookSize);
                            if(!checkVolumeResult(isSaveToSdCard, internalBookSize, externalBookSize, requirementVolume)) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("error", getString(R.string.text_unavailable_volume));
                                    onResult(callBack, object.toString());
                                }
                                catch(JSONException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            // Nothing to move answers "cancel", the same as dismissing the dialog.
                            if(moveBookIdList.size() > 0) {
                                requestMoveStorageContentsList(callBack, isSaveToSdCard, moveBookIdList);
                            }
                            else {
                                JSONObject resultObject = new JSONObject();
                                try {
                                    resultObject.put("response", "cancel");
                                }
                                catch(JSONException e) {
                                    e.printStackTrace();
                                }
                                onResult(callBack, resultObject.toString());
                            }
                        }

                        @Override
                        public void onCancel() {
                            JSONObject resultObject = new JSONObject();
                            try {
                                resultObject.put("response", "cancel");
                            }
                            catch(JSONException e) {
                                e.printStackTrace();
                            }
                            onResult(callBack, resultObject.toString());
                        }
                    });
                } else {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("error", "\uc0ac\uc6a9\uc911\uc778 \uc678\uc7a5\uba54\ubaa8\ub9ac\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
                    String json = resultObject.toString();
                    onResult(callBack, json);
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("getIsExistHelpMaterialsList")) {
            // serialNumber is the task's single parameter; missing or unparsable parameters send
            // an empty string.
            String serialNumber = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }

            final String callBack = req.callBack;
            final String serialNumb = serialNumber;
            requestIsExistHelpMaterialsList(callBack, serialNumb);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningHelpMaterialsList")) {
            // Same parameter handling as above, sent to the learning-help list task.
            String serialNumber = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String serialNumb = serialNumber;
            requestLearningHelpMaterialsList(callBack, serialNumb);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningMaterialsList")) {
            String serialNumber = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String serialNumb = serialNumber;
            requestLearningMaterialsList(callBack, serialNumb);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningHelpMaterialsListDetail")) {
            // fullBookId and contentsSeq default to empty; contentsSeq is passed as the detail
            // task's category argument.
            String fullBookId = "";
            String contentSeq = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }
                if(!param.isNull("contentsSeq")) {
                    contentSeq = param.getString("contentsSeq");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String fullId = fullBookId;
            final String contentSq = contentSeq;
            requestLearningHelpMaterialsListDetail(callBack, fullId, contentSq);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningMaterialsListDetail")) {
            String fullBookId = "";
            String contentSeq = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }
                if(!param.isNull("contentsSeq")) {
                    contentSeq = param.getString("contentsSeq");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String fullId = fullBookId;
            final String contentSq = contentSeq;
            requestLearningMaterialsListDetail(callBack, fullId, contentSq);
        }
        else if(req.apiName.equalsIgnoreCase("downloadMaterial")) {
            final String callBack = req.callBack;

            // 모바일 네트워크 사용 시 안내 팝업
            if (ViewerConstants.IS_ENABLED && !NetworkUtil.isWifiConnected(getActivity()) && !NetworkUtil.isEthernetConnected(getActivity())) {
                ViewerAlertDialog alertDialog = new ViewerAlertDialog(getActivity(), null);
                alertDialog.setMessage(getString(R.string.view_alert_mobile_network));
                alertDialog.setCancelable(true);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spaceResponseResult(callBack);
                    }
                };

                Button btn;
                int background;
                if (StringUtils.getButtonStyle(alertDialog, View.VISIBLE, alertDialog) == View.GONE) {
                    btn = ViewerAlertDialog.getPositiveButton(alertDialog);
                    background = R.drawable.bt_popup_bottom_blue;
                } else {
                    btn = StringUtils.findButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
                    background = R.drawable.bt_popup_bottom_left;
                }
                StringUtils.styleButton(btn, background, alertDialog, listener);

                return;
            }

            // bookId, downloadUrl and title default to empty when absent; unparsable parameters
            // answer with the download-failed message.
            String bookId = "";
            String downloadUrl = "";
            String title = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                bookId = param.has("bookId") ? param.getString("bookId") : "";
                downloadUrl = param.has("downloadUrl") ? param.getString("downloadUrl") : "";
                title = param.has("title") ? param.getString("title") : "";
            } catch (Exception e) {
                errorResponseResult(callBack, getString(R.string.view_alert_fail_download));
                e.printStackTrace();
                return;
            }

            BookFileManager bookmanager = BookFileManager.getInstance();
            // A book already on the bookshelf is refused with the duplicate-material message.
            if (bookmanager.userdataBookshelf.hasBook(bookId)) {
                errorResponseResult(callBack, getString(R.string.text_duplicate_material_book));
                return;
            }

            // 우선 용량 확인을 해야한다.
            long externalBookSize = 0;
            final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
            if (externalPath != null) {
                externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath));
            }
            long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());

            // Storage is offered only when a mounted SD card reports free space; otherwise
            // internal storage is used without asking. No space check is done in this branch.
            if (externalBookSize > 0) {
                final String downLoadUrl = downloadUrl;
                final String bookid = bookId;
                final String strTitle = title;
                showSelectStorageDialog(getString(R.string.text_select_download_storage_title), internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                    @Override
                    public void onConfirm(boolean isSaveToSdCard) {
                        requestDownloadMaterial(downLoadUrl, bookid, strTitle, isSaveToSdCard, callBack);
                    }

                    @Override
                    public void onCancel() {
                        spaceResponseResult(callBack);
                    }
                });
            } else {
                requestDownloadMaterial(downloadUrl, bookId, title, false, callBack);
            }
        }
        else if(req.apiName.equalsIgnoreCase("getFaqList")) {
            String callBack = req.callBack;
            requestFaqList(callBack);
        }
        else if(req.apiName.equalsIgnoreCase("getWedorangMyClassList")) {
            // areaCode is turned into its index in the area-code resource array, and the task
            // receives that index. A missing, unparsable or unknown areaCode falls back to 0; e.g.
            // with the array [A, B, C], areaCode B gives 1.
            int index = 0;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                String[] apiCodes = getResources().getStringArray(R.array.array_wedorang_area_code);
                for(int i = 0; i < apiCodes.length; i++) {
                    if(apiCodes[i].equals(param.getString("areaCode"))) {
                        index = i;
                        break;
                    }
                }
            } catch (JSONException e) {
            }

            new WedorangClassListTask(getContext(), new WedorangClassListTask.ClassListCallback() {
                @Override
                public void onComplete(WedorangClassListTask.ClassListResponse result) {
                    String json = new Gson().toJson(result);
                    JSONObject resultObject = new JSONObject();
                    try {
                        resultObject.put("response", new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The three-argument onResult passes the request's own parameters back to the
                    // callback as its second argument.
                    WebFragment2.this.onResult(req.callBack, resultObject.toString(), req.parameters.toString());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
        }
        else if(req.apiName.equalsIgnoreCase("getWedorangShareDataFolderList")) {
            // classId is read first, so any missing field leaves both classId and areaCode empty.
            String classId = "";
            String areaCode = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                classId = param.getString("classId");
                areaCode = param.getString("areaCode");
            } catch (JSONException e) {
                classId = "";
            }

            new FolderListTask(new FolderListTask.FolderListCallback() {
                @Override
                public void onResult(FolderListTask.FolderListResponse result) {
                    String json = new Gson().toJson(result);
                    WebFragment2.this.onResult(req.callBack, json, req.parameters.toString());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, classId, areaCode);
        }
        else if(req.apiName.equalsIgnoreCase("getWedorangShareDataFolderFileList")) {
            // Any missing field resets all six values to empty before the task runs.
            String classId = "";
            String folderSeq = "";
            String pageNo = "";
            String sortType = "";
            String fileExts = "";
            String areaCode = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                classId = param.getString("classId");
                folderSeq = param.getString("folderSeq");
                pageNo = param.getString("pageNo");
                sortType = param.getString("sortType");
                fileExts = param.getString("fileExts");
                areaCode = param.getString("areaCode");
            } catch (JSONException e) {
                classId = "";
                folderSeq = "";
                pageNo = "";
                sortType = "";
                fileExts = "";
                areaCode = "";
            }

            new WedorangShareFileListTask(new WedorangShareFileListTask.ShareFileListCallback() {
                @Override
                public void onComplete(CmntMsgShareFileList.CmntMsgDataShareFileList result) {
                    String json = new Gson().toJson(result);
                    WebFragment2.this.onResult(req.callBack, json, req.parameters.toString());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, classId, folderSeq, pageNo, sortType, fileExts, areaCode, "50");
        }
        else if(req.apiName.equalsIgnoreCase("installWedorangShareDataFolderFile")) {
            // Install and open start the same download and differ only in the fourth task
            // argument, "yes" here and "no" for OpenWedorangShareDataFolderFile. Results arrive in
            // TaskRequestFileDownloadResultCallback.
            String filePath = null;
            String originalFileName = null;
            String pdfId = null;
            String pdfFileUrl = null;
            String pdfFileName = null;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                filePath = param.has("filePath") ? param.getString("filePath") : null;
                originalFileName = param.has("originalFileName") ? param.getString("originalFileName") : null;
                pdfId = param.has("pdfId") ? param.getString("pdfId") : null;
                pdfFileUrl = param.has("pdfFileUrl") ? param.getString("pdfFileUrl") : null;
                pdfFileName = param.has("pdfFileName") ? param.getString("pdfFileName") : null;
            } catch (JSONException e) {
                filePath = null;
                originalFileName = null;
                pdfId = null;
                pdfFileUrl = null;
                pdfFileName = null;
            }

            // No usable pdfId (null, empty, or the text "undefined" in any case): the file is
            // fetched from filePath under originalFileName.
            if (pdfId == null || pdfId.equalsIgnoreCase("undefined") || pdfId.length() <= 0) {
                final String viewPath = AppLaunchUtil.getFileNameFromUrl(originalFileName, true);
                // The extension is whatever follows the last dot; a name with no dot is taken
                // whole, since lastIndexOf gives -1. E.g. "a.b.pdf" gives "pdf".
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, filePath, originalFileName, "yes", null);
            } else {
                // With a pdfId, the URL is ServerUrls.FILES plus "/" plus pdfFileUrl run through
                // encodeURIComponent, so slashes inside it become %2F. pdfFileName is URL-decoded,
                // keeping the raw value if decoding throws.
                final String urlMid = encodeURIComponent(pdfFileUrl);
                final String pdfPath = "/" + urlMid;
                final String url = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.FILES + pdfPath);
                try {
                    pdfFileName = URLDecoder.decode(pdfFileName);
                } catch (Exception e) {
                }
                final String pdfFile = pdfFileName;

                // Ids already starting with pdf:uuid: pass unchanged; others go through
                // StringUtils.prependPrefix.
                final String id = pdfId.startsWith("pdf:uuid:") ? pdfId : StringUtils.prependPrefix("pdf:uuid:", pdfId);

                String viewPath = AppLaunchUtil.getFileNameFromUrl(pdfFileName, true);
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, url, pdfFile, "yes", id);
            }
        }
        else if (req.apiName.equalsIgnoreCase("OpenWedorangShareDataFolderFile"))
        {
            // Same parsing and URL building as the install branch; only the "no" argument differs.
            String filePath = null;
            String originalFileName = null;
            String pdfId = null;
            String pdfFileUrl = null;
            String pdfFileName = null;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                filePath = param.has("filePath") ? param.getString("filePath") : null;
                originalFileName = param.has("originalFileName") ? param.getString("originalFileName") : null;
                pdfId = param.has("pdfId") ? param.getString("pdfId") : null;
                pdfFileUrl = param.has("pdfFileUrl") ? param.getString("pdfFileUrl") : null;
                pdfFileName = param.has("pdfFileName") ? param.getString("pdfFileName") : null;
            } catch (JSONException e) {
                filePath = null;
                originalFileName = null;
                pdfId = null;
                pdfFileUrl = null;
                pdfFileName = null;
            }

            if (pdfId == null || pdfId.equalsIgnoreCase("undefined") || pdfId.length() <= 0) {
                final String viewPath = AppLaunchUtil.getFileNameFromUrl(originalFileName, true);
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, filePath, originalFileName, "no", null);
            } else {
                final String urlMid = encodeURIComponent(pdfFileUrl);
                final String pdfPath = "/" + urlMid;
                final String url = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.FILES + pdfPath);
                try {
                    pdfFileName = URLDecoder.decode(pdfFileName);
                } catch (Exception e) {
                }
                final String pdfFile = pdfFileName;

                final String id = pdfId.startsWith("pdf:uuid:") ? pdfId : StringUtils.prependPrefix("pdf:uuid:", pdfId);

                String viewPath = AppLaunchUtil.getFileNameFromUrl(pdfFileName, true);
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, url, pdfFile, "no", id);
            }
        }
        else if(req.apiName.equalsIgnoreCase("addCommunityArticle")) {

            // content is required; a missing one is logged and the page is not answered.
            try {
                String callBack = req.callBack;

                JSONObject param = new JSONObject(req.parameters.toString());
                String content = param.getString("content");

                addCommunityArticle(callBack, content);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openCommunityMyNotify")) {
            try {
                String callBack = req.callBack;
                openCommunityMyNotify(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openCommunityMyClass")) {
            try {
                String callBack = req.callBack;
                openCommunityMyClass(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openApp")) {
            // type is required; the package name and store URL default to empty and go to
            // AppLaunchUtil.launchOrOpen on m_handler's thread.
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                final String type = param.getString("type");
                String iOSUrlScheme = "";
                if(param.has("iOSUrlScheme")) {
                    iOSUrlScheme = param.getString("iOSUrlScheme");
                }
                String androidPackageName = "";
                if(param.has("androidPackageName")) {
                    androidPackageName = param.getString("androidPackageName");
                }
                String googlePlayStoreUrl = "";
                if(param.has("googlePlayStoreUrl")) {
                    googlePlayStoreUrl = param.getString("googlePlayStoreUrl");
                }

                final String packageNameCopy = androidPackageName;
                final String storeUrlCopy = googlePlayStoreUrl;

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLaunchUtil.launchOrOpen(getActivity(), type, packageNameCopy, storeUrlCopy);
                    }
                });
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("raiseWebView")) {
            // raise is in dp: it is multiplied by the display density, rounded and negated to move
            // fr_web up. E.g. raise "100" at density 2.0 gives 200.5, cast to 200, so Y becomes
            // -200; "0" puts fr_web back at 0.
            try {
                final float density = mApplicationContext.getResources().getDisplayMetrics().density;

                JSONObject param = new JSONObject(req.parameters.toString());
                final String raise = param.getString("raise");

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        float f = Float.parseFloat(raise) * density;
                        int hyPx = -(int) (f + 0.5f);
                        fr_web.setY(hyPx);
                    }
                });
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Deletes the books in the background, then saves and answers with the full content list.
     * execute() uses AsyncTask's serial executor, so deletions from repeated requests run one
     * after another. A failure inside deleteBooksWithOutSave is logged, and the save and answer
     * still happen.
     */
    public void requestDeleteBook(final String callback, ArrayList<String> ids, final boolean update_myshelf) {
        try {
            final BookFileManager manager = BookFileManager.getInstance();
            final ArrayList<String> bookIds = ids;

            new AsyncTask<String, Integer, String>() {
                @Override
                public String doInBackground(String... params) {
                    try {
                        manager.deleteBooksWithOutSave(bookIds, update_myshelf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String s) {
                    // Saving happens in onPostExecute, on the main thread, after all deletions
                    // have finished.
                    manager.saveToFile();

                    try {
                        JSONObject content_list = manager.getContentList();

                        JSONObject result = new JSONObject();
                        result.put("response", content_list);

                        String resultStr = result.toString();

                        onResult(callback, resultStr);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResultError(callback);
                    }

                    super.onPostExecute(s);
                }

                @Override
                public void onPreExecute() {


                    super.onPreExecute();
                }
            }.execute();
        }catch(Exception e){
            onResultError(callback, "");
            e.printStackTrace();
        }

    }

    /**
     * 커뮤니티 게시물 업로드
     */
    private void addCommunityArticle(final String callback, String strJson){
        // Uploads strJson under the content parameter; success answers an empty response object,
        // failure an empty error, and an unknown device id only prompts for logout.
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("UNT",
                "/dtp/api/wedorangMyNewsUpload");
        request.putParam("content", strJson);

        RequestTask task = new RequestTask(getActivity(), request, new RequestTask.RequestCompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if(msgResult.isSuccess)
                {
                    try {
                        JSONObject jResData = new JSONObject();
                        jResData.put("response", new JSONObject());
                        onResult(callback, jResData.toString());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    if(ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if(m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }
                    else
                    {
                        try {
                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");
                            onResult(callback, jResData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
    }

    /**
     * Parses a server sub-book list, sets each item's isDownload from the local copy and copies
     * the server URLs into that copy, then stores the list as BookFileManager.serverBookSubList,
     * saves, and returns it as JSON text. Every item starts as no and becomes yes only when the
     * local sub-book's isDownload is yes or Y in any case.
     */
    private String checkDownloadedDtextServerBookSubList(String strData) throws JSONException {
        JSONObject jsonObject = new JSONObject(strData);

        BookFileManager fileManager = BookFileManager.getInstance();

        DTextServerBookSubList serverList = GsonData.fromJson(jsonObject, DTextServerBookSubList.class);
        DtextBook.BookItem book_item = null;

        if( serverList != null && serverList.fullBookId != null && serverList.epubItem != null ) {
            book_item = fileManager.dtextbook.get(serverList.fullBookId);

            for ( LinkedTreeMap<String, Object> info: serverList.epubItem ) {
                info.put("isDownload", "no");

                if ( book_item != null ) {
                    if ( book_item.epubItem == null ) {
                        continue;
                    }
                    DtextBook.EpubItem epub_item = book_item.get((String) info.get("subBookId"));
                    if(epub_item == null)
                    {
                        continue;
                    }
                    if( "yes".equalsIgnoreCase(epub_item.isDownload) || "Y".equalsIgnoreCase(epub_item.isDownload) ) {
                        info.put("isDownload", "yes" );
                    }

                    // Each matched item overwrites the book's downloadCommonUrl, so the last
                    // matched item's value is the one kept.
                    book_item.downloadCommonUrl = (String)info.get("downloadCommonUrl");
                    epub_item.downloadUrl = (String)info.get("downloadUrl");

                }
            }
        }

        fileManager.serverBookSubList = serverList;
        fileManager.saveToFile();

        return serverList.toString();
    }

    /**
     * True when the chosen side has room: with the first flag set, availableSize (callers pass the
     * SD card's free space) must reach desSize; otherwise totalSize (the internal free space)
     * must. E.g. (true, 500, 300, 400) gives false and (false, 500, 300, 400) gives true; equal
     * sizes pass.
     */
    final boolean checkVolumeResult(boolean isLowAndroid, long totalSize, long availableSize, long desSize) {
        if(isLowAndroid) {
            if (availableSize >= desSize) {
                return true;
            }
        }
        else
        {
            if (totalSize >= desSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends uri to the crop activity with a new crop_<millis>.jpg in the external cache as output,
     * and points mImageCaptureUri at that file so onActivityResult reads the cropped image.
     * Without a crop activity the exception is logged and the photo request stays unanswered.
     */
    private void cropImage(Uri uri) {

        Intent cropIntent = ImageCropIntents.createCropIntent(uri);

        // create temp file to get the cropped image

        String cropImageName = "crop_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        File tempFile = new File(getActivity().getExternalCacheDir(), cropImageName);

        mImageCaptureUri = Uri.fromFile(tempFile);
        cropIntent.putExtra("output", mImageCaptureUri);

        // start the crop activity
        try {
            startActivityForResult(cropIntent, MainActivity.REQUEST_IMAGE_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * URLEncoder's form encoding with spaces as %20 instead of +. A literal + is already %2B
     * before the replacement, so only spaces change: "a b+c" becomes "a+b%2Bc" and then
     * "a%20b%2Bc".
     */
    public static String encodeURIComponent(String s)
    {
        String result = null;

        try
        {
            result = URLEncoder.encode(s, "UTF-8")
                    .replaceAll("\\+", "%20");
        }

        // This exception should never occur.
        catch (UnsupportedEncodingException e)
        {
            result = s;
        }

        return result;
    }

    /**
     * callback holds the user-info JSON. name, gradeGroup, schoolGrade, schoolName and picture are
     * each copied or set to empty when missing, and a gradeGroup equal to the fixed value checked
     * below blanks the school grade and name whatever was sent. userId is the decrypted raw user
     * id and stays unset if decryption throws; invalid JSON returns the object with only what was
     * set before the failure.
     */
    private ServerData getSlideMenuUserInfo(String callback)
    {

        ServerData input = new ServerData();

        try {
            JSONObject jsonObject = new JSONObject(callback);

            if(jsonObject.has("name")) {
                input.userInfo.name = jsonObject
                        .getString("name");
            }
            else {
                input.userInfo.name = "";
            }

            String tempStr = "";

            if(jsonObject.has("gradeGroup")) {
                tempStr = jsonObject
                        .getString("gradeGroup");
            }
            else {
                tempStr = "";
            }

            if ("기타".equals(tempStr)) {
                input.userInfo.schoolGrade = "";
                input.userInfo.schoolName = "";
            } else {
                if(jsonObject.has("schoolGrade")) {
                    input.userInfo.schoolGrade = jsonObject
                            .getString("schoolGrade");
                }
                else {
                    input.userInfo.schoolGrade = "";
                }

                if(jsonObject.has("schoolName")) {
                    input.userInfo.schoolName = jsonObject
                            .getString("schoolName");
                }
                else {
                    input.userInfo.schoolName = "";
                }
            }
            input.userInfo.gradeGroup = tempStr;

            if(jsonObject.has("picture")){
                input.userInfo.picture = jsonObject
                        .getString("picture");
            }
            else {
                input.userInfo.picture = "";
            }

            String nuds_userId = getApplicationManager().getRawUserId();
            try {
                input.userInfo.userId = SsoManager.decrypt(nuds_userId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch(JSONException e)
        {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Imports a downloaded shared file into the bookshelf in the background; if filePath doesn't
     * exist, nothing happens. BookFileManager's callbacks arrive off the main thread, and each one
     * posts its UI work to m_handler.
     */
    private void importWedorangContent(final String id, final String filePath, final String title) {
		final File contentFile = new File(filePath);
		
		if (contentFile.exists()) {
			new AsyncTask<Void, Void, Void>() {
	            
	            @Override
	            public Void doInBackground(Void... voids) {

	                BookFileManager manager = BookFileManager.getInstance();
                    manager.importWedorangContent(getContext(), id, title, contentFile, true,
	                        new BookFileManager.OnImportCallback() {
	                            
	                            @Override
	                            public void onStart() {
	                                m_handler.post(new Runnable() {
	                                    
	                                    @Override
	                                    public void run() {
										// The install progress can't be cancelled and starts at
										// 50.
										InstallProgressDialog.getInstance(WebFragment2.this.getActivity()).setCancelEnabled(false);
										final String message = WebFragment2.this.getActivity().getString(R.string.view_progress_message_extract_dtext);
										InstallProgressDialog.showWithMessage(WebFragment2.this.getActivity(), 50, message);
	                                    }
	                                });
	                            }

	                            @Override
	                            public void onProgress(final int progress) {
	                                m_handler.post(new Runnable() {
	            
	                                    @Override
	                                    public void run() {
	                                        String message = getActivity().getString(R.string.view_progress_message_extract_dtext);
	                                        InstallProgressDialog.showWithMessage(getActivity(), progress, message);
	                                    }
	                                });
	                            }

	                            @Override
	                            public void onError(final int errcode) {
	                                m_handler.post(new Runnable() {
	
	                                    @Override
	                                    public void run() {
	                                        ViewerAlertDialog alertDialog = null;
	
	                                        // Codes -1, -2 and -3 each show their own fixed
	                                        // message; any other code shows no dialog but still
	                                        // clears the pending file and closes the progress.
	                                        if (errcode == -1) {
	                                            alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                            alertDialog.setMessage("책장 등록 오류.");
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
	
	                                            if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() != View.GONE) {
	                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                    ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
	                                            } else {
                                                    ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                            }
	
	                                            ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                            alertDialog.show();
	                                        } else if (errcode == -2) {
	                                            alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                            alertDialog.setMessage("중복된 콘텐츠입니다.");
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
	
	                                            if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE) {
	                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                            } else {
                                                    ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                    ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
	                                            }
	
	                                            ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                            alertDialog.show();
	                                        } else if (errcode == -3) {
	                                            alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                            alertDialog.setMessage("잘못된 콘텐츠입니다.");
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

	                                            if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE) {
	                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                            } else {
                                                    ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                    ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
	                                            }
	
	                                            ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                            alertDialog.show();
	                                        }
	
	                                        // Clearing the pending fields keeps the page-finished
	                                        // handlers from starting the import again.
	                                        m_downloadSingleOrFileNm = null;
	                                        m_downloadSingleFilePath = null;
	
	                                        InstallProgressDialog.dismissInstance();
	                                    }
	                                });
	                            }

	                            @Override
	                            public void onComplete(int index) {
	                                m_handler.post(new Runnable() {
	
	                                    @Override
	                                    public void run() {
	                                        ViewerAlertDialog alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                        alertDialog.setMessage(getString(R.string.view_alert_install_complete));
	
	                                        ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
	
	                                        if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE) {
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                        } else {
                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                                            }
	
	                                        ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                        
	                                        alertDialog.show();
	
	                                        // The book data is saved after the completion dialog
	                                        // appears, then the bookshelf page is reloaded in the
	                                        // active engine.
	                                        BookFileManager.getInstance().saveToFile();
	
	                                        InstallProgressDialog.dismissInstance();

					if (ViewerConstants.IS_LEGACY_ANDROID) {

						String myBookShelfUrl = WebAssetUtil.resolvePagePath(getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html");
                        xwalkview.loadUrl(myBookShelfUrl);

                    } else {
                        String myBookShelfUrl = WebAssetUtil.resolvePagePath(getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html");
                        webview.loadUrl(myBookShelfUrl);
                    }


										// Cleared in the same runnable that started the reload, so
										// by the time the reload finishes its page-finished
										// handler finds no pending file and imports nothing.
										m_downloadSingleOrFileNm = null;
										m_downloadSingleFilePath = null;
	                                    }
	                                });
	                            }
	                        });
	                return null;
	            }
	        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

    private void onResultError(final String callback) {
        onResultError(callback, "");
    }

    /**
     * Answers {"error": msg}, the same shape errorResponseResult sends.
     */
    final void onResultError(final String callback, String msg) {
        try {

            JSONObject jResData = new JSONObject();
            jResData.put("error", msg);

            onResult(callback, jResData.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //커뮤니티 내 나의 학급 페이지 url 요청 후 표시
    private void openCommunityMyClass(final String callback){
        // Fetches the class page's serviceUrl and opens it through showCommunity. The page is
        // answered only on failure, with an empty error; an unknown device id only prompts for
        // logout.
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("AWC",
                "/dtp/api/wedorangMyClass");

        RequestTask task = new RequestTask(getActivity(), request, new RequestTask.RequestCompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if(msgResult.isSuccess)
                {
                    try {
                        JSONObject jResData = new JSONObject(msgResult.data);
                        String strServiceUrl = jResData.getString("serviceUrl");

                        showCommunity(strServiceUrl);

                    } catch (JSONException e) {
                        try {
                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        }
                        catch (JSONException ee)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    if(ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if(m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }
                    else
                    {
                        try {

                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
    }

    //커뮤니티 내 나의 알림장 페이지 url 요청 후 표시
    private void openCommunityMyNotify(final String callback){
        // Same flow as openCommunityMyClass, for the notice page's serviceUrl.
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("AWN",
                "/dtp/api/wedorangMyNews");


        RequestTask task = new RequestTask(getActivity(), request, new RequestTask.RequestCompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if(msgResult.isSuccess)
                {
                    try {
                        JSONObject jResData = new JSONObject(msgResult.data);
                        String strServiceUrl = jResData.getString("serviceUrl");

                        showCommunity(strServiceUrl);

                    } catch (JSONException e) {
                        try {
                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        }
                        catch (JSONException ee)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    if(ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if(m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }
                    else
                    {
                        try {

                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
    }

    /**
     * synchronized, with m_fragmentSettingDialog as the guard, so only one settings dialog exists
     * and repeated requests while it is open do nothing. The argument, which onRequest fills with
     * the page callback, is stored in the dialog's userId field. The dialog's listeners send
     * loaded user info to the page with noticeList null, open URLs in a viewer activity, and
     * forward logout requests.
     */
    private synchronized void openSettingPopup(final String userId) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (m_fragmentSettingDialog == null) {
            m_fragmentSettingDialog = new SettingDialogFragment();
            m_fragmentSettingDialog.userId = userId;
            m_fragmentSettingDialog.setUserInfoListener(new SettingDialogFragment.UserInfoLoadedListener() {
                @Override
                public void onUserInfoLoaded(String callback, ServerData.UserInfo userInfo) {
                    try {
                        ServerData sava_data = new ServerData();
                        sava_data.userInfo = userInfo;
                        sava_data.noticeList = null;

                        JSONObject jResData = new JSONObject();
                        jResData.put("response", new JSONObject(sava_data.toString()));

                        onResult(callback, jResData.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            m_fragmentSettingDialog.setActionListener(new SettingActionListener() {
                @Override
                public void onDismiss() {
                    m_fragmentSettingDialog = null;
                }

                @Override
                public void onOpenUrl(String url) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                @Override
                public void onShowLogoutMessage() {
                    if(m_listener != null)
                    {
                        m_listener.onShowMessageRequestLogout();
                    }
                }

                @Override
                public void onRequestLogout() {
                    WebFragment2.this.onRequestLogout();
                }
            });

            m_fragmentSettingDialog.show(fragmentManager, "setting");

        }
    }

    /**
     * The downloadMaterial request once storage is chosen: its callers pass the material's url,
     * the book id, the title, the SD-card choice and the page's callback, and the material
     * download (MaterialDownloadRunnable) answers the page.
     */
    private void requestDownloadMaterial(final String filePath, final String fileName, final String title, final boolean singleDownload, final String bookid)
    {
        m_handler.post(new MaterialDownloadRunnable(this, singleDownload, bookid, filePath, fileName, title));
    }

	/**
	 * Success with empty data, or data that won't parse, answers an error; an unknown device id
	 * only prompts for logout.
	 */
	private void requestFaqList(final String callback){


        FaqListRequestTask task = new FaqListRequestTask(getActivity(), new FaqListRequestTask.FaqListRequestCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult)  {
                if (msgResult.isSuccess) {
                    try {
                        String strResponseData = msgResult.data;

                        JSONObject jResData = new JSONObject();

                        if (strResponseData != null && strResponseData.length() > 0) {
                            AppLog.infoTagged("faq", strResponseData);
                            jResData.put("response", new JSONObject(strResponseData));
                            onResult(callback, jResData.toString());
                        } else {
                            onResultError(callback);
                        }

                    } catch (JSONException ee) {
                        ee.printStackTrace();
                        onResultError(callback);
                    }
                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callback, getString(R.string.view_alert_server_error));
                    }
                }
            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
	}

    /**
     * [웹 -> 앱 이벤트] 도서파일 전체 목록
     */
    private void requestGetContentList(String callbackId) {
        // Answers with BookFileManager's content list; a null list makes it initialise
        // BookFileManager for the decrypted user and read again. The answer is sent even if that
        // retry fails, and since JSONObject.put with null removes the key, the page then gets {}.
        JSONObject mirrorResult = null;

        mirrorResult = BookFileManager.getInstance().getContentList();

        if (mirrorResult == null) {
            try {
                String userKey;
                userKey = SsoManager.decrypt(getApplicationManager().getRawUserId());
                BookFileManager.getInstance().init(userKey);
                mirrorResult = BookFileManager.getInstance().getContentList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("response", mirrorResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResult(callbackId, bodyObj.toString());

        // After answering, warns when BookFileManager reports books on the SD card but no card is
        // mounted.
        if (BookFileManager.getInstance().hasBookInSDCard() && ExternalStorage.getMountDirectory(mApplicationContext) == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnmountedSDCardMessage();
                }
            });
        }
    }

    /**
     * 보조학습 자료 존재 여부 목록
     */
    @SuppressWarnings("unused")
    private void requestIsExistHelpMaterialsList(final String callbackId, String fullBookId) {
        // fullBookId carries the serialNumber from onRequest and is the task's only parameter; the
        // server data is sent back wrapped in response.
        new HelpMaterialsListTask(getActivity(), new HelpMaterialsListTask.HelpMaterialsListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        JSONObject responseObj = new JSONObject();
                        JSONObject bodyObj = new JSONObject(msgResult.data);

                        responseObj.put("response", bodyObj);
                        onResult(callbackId, responseObj.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }
                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId);
    }

    /**
     * 개별 도서 - 보조학습자료 목록
     */
    private void requestLearningHelpMaterialsList(final String callbackId, String fullBookId) {
        new LearningHelpMaterialsListTask(getActivity(), new LearningHelpMaterialsListTask.LearningHelpMaterialsListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        JSONObject bodyObj = new JSONObject(msgResult.data);

                        JSONObject responseObj = new JSONObject();
                        responseObj.put("response", bodyObj);

                        // The returned books are also appended to serverBookList when it exists,
                        // which is where requestServerSubBookDownload looks up a book that isn't
                        // installed.
                        DTextServerBookList bl = GsonData.fromJson(msgResult.data, DTextServerBookList.class);

                        // 받은 도서 항목을 서버 도서 목록에 추가한다
                        if ( BookFileManager.getInstance().serverBookList != null ) {
                            for(int i = 0; i < bl.bookItem.size(); i++)
                                BookFileManager.getInstance().serverBookList.bookItem.add(bl.bookItem.get(i));
                        }

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }

                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId);
    }

    /**
     * 개별도서 - 보조학습자료별 세부 목록
     *
     * @param callbackId            리턴
     * @param fullBookId            도서IDX
     * @param helpMaterialsCategory 보조학습자료별 카테고리 구분
     */
    private void requestLearningHelpMaterialsListDetail(final String callbackId, String fullBookId, String helpMaterialsCategory) {
        // The server data passes through checkDownloadedDtextServerBookSubList, so the page sees
        // local download flags and the list becomes BookFileManager's serverBookSubList.
        new LearningHelpMaterialsDetailTask(getActivity(), new LearningHelpMaterialsDetailTask.LearningHelpMaterialsDetailCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        String jsonString = checkDownloadedDtextServerBookSubList(msgResult.data);

                        JSONObject bodyObj = new JSONObject(jsonString);

                        JSONObject responseObj = new JSONObject();
                        responseObj.put("response", bodyObj);

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }

                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId, helpMaterialsCategory);
    }

    /**
     * 개별도서 - 학습자료 목록
     */
    private void requestLearningMaterialsList(final String callbackId, String fullBookId) {
        // Same flow as requestLearningHelpMaterialsList, including the append to serverBookList.
        new LearningMaterialsListTask(getActivity(), new LearningMaterialsListTask.LearningMaterialsListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        JSONObject responseObj = new JSONObject();

                        JSONObject bodyObj = new JSONObject(msgResult.data);

                        responseObj.put("response", bodyObj);

                        DTextServerBookList bl = GsonData.fromJson(msgResult.data, DTextServerBookList.class);

                        // 받은 도서 항목을 서버 도서 목록에 추가한다
                        if ( BookFileManager.getInstance().serverBookList != null ) {
                            for(int i = 0; i < bl.bookItem.size(); i++)
                                BookFileManager.getInstance().serverBookList.bookItem.add(bl.bookItem.get(i));
                        }

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }

                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId);
    }

    /**
     * 개별도서 - 학습자료별 세부 목록
     *
     * @param callbackId         리턴
     * @param fullBookId         도서IDX
     * @param formTestCategoryID 학습자료별 카테고리 구분
     */
    private void requestLearningMaterialsListDetail(final String callbackId, String fullBookId, String formTestCategoryID) {
        // Same flow as requestLearningHelpMaterialsListDetail, with the test category as the
        // second task parameter.
        new LearningMaterialsDetailTask(getActivity(), new LearningMaterialsDetailTask.LearningMaterialsDetailCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        String jsonString = checkDownloadedDtextServerBookSubList(msgResult.data);
                        JSONObject bodyObj = new JSONObject(jsonString);

                        JSONObject responseObj = new JSONObject();
                        responseObj.put("response", bodyObj);

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }
                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId, formTestCategoryID);
    }

    /**
     * 콘텐츠 열기 요청을 리스너에 전달
     *
     * @param contentId 도서IDX
     */
    private void requestOpenContent(String contentId, String contentsEncKey, String helpCategory) {
        // Without a listener the open request is dropped.
        if (m_listener != null) m_listener.onRequestOpenContent(contentId, contentsEncKey, helpCategory);
    }

    /**
     * 진도율 초기화
     *
     * @param callbackId 리턴
     */
    @SuppressWarnings("unused")
    private void requestResetBookProgress(final String callbackId) {
        // Local progress is reset and saved only after the server confirms; an unknown device id
        // only prompts for logout.
        try {
            new ProgressResetTask(getActivity(), new ProgressResetTask.ResetCompleteListener() {
                @Override
                public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                    try {

                        if (msgResult.isSuccess) {
                            BookFileManager.getInstance().bookProgress.reset();
                            BookFileManager.getInstance().saveBookProgress();

                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("response", "");

                            onResult(callbackId, bodyObj.toString());
                        } else {
                            if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                                if (m_listener != null) {
                                    m_listener.onShowMessageRequestLogout();
                                }
                            } else {
                                JSONObject bodyObj = new JSONObject();
                                bodyObj.put("error", "진도율 초기화 중에 오류가 발생하였습니다.");

                                onResult(callbackId, bodyObj.toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).executeOnExecutor(mCustomThreadPoolExecutor);

        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * [웹 -> 앱 이벤트] requestServerFullBookList
     *
     * @param fullBookId     도서IDX
     * @param subDownloadIds 세부컨텐츠 IDX
     */
    private void requestServerFullBookList(final String callbackId, String fullBookId, final String subDownloadIds) {
        // Only the callback and the third argument reach the listener, on m_handler's thread.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onRequestServerFullBookList(callbackId, subDownloadIds);
                }
            }
        });
    }

    /**
     * 서버 세부도서 다운로드 (업데이트가 아닌 신규 다운로드)
     *
     * @param fullBookId 전체도서IDX
     */
    private void requestServerSubBookDownload(final String callbackId, final String fullBookId, String subDownloadIDs, JSONArray downloadURLs, String bookVolume, final boolean isSaveInSDCard, String coverImageSavePath) {
        // Forwards with isCommon false, so the books dir is used. The arguments map in order onto
        // the eight-argument version: subDownloadIDs is the default URL, downloadURLs the sub-book
        // list, bookVolume the contentsSeq, isSaveInSDCard isContentsSeq and coverImageSavePath
        // the update flag.
        requestServerSubBookDownload(callbackId, fullBookId, subDownloadIDs, downloadURLs, bookVolume, isSaveInSDCard, coverImageSavePath, false);
    }

    /**
     * 다운로드할 콘텐츠 정보를 서버에서 조회한다
     *
     * @param fullBookId 전체도서IDX
     */
    private void requestServerSubBookDownloadInfoWithDownload(final String callbackId, final String fullBookId, final String subDownloadIDs, final JSONArray downloadURLs, final String bookVolume, final boolean isSaveInSDCard, final long subBookListVolume, final long immutableSubBookListVolume) {
        // Shows progress, asks the server for the book's download info and answers with the space
        // it needs as a number; nothing is downloaded here. Only callbackId, fullBookId and
        // subBookListVolume affect the result.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                ViewerProgressDialog.showProgress(getActivity(), -1, getActivity().getString(R.string.view_progress_message_default));
            }
        });

        RequestTask.DTextRequest dtextReq = new RequestTask.DTextRequest("CDI", "/dtp/api/contentDownloadInfo");
        dtextReq.putParam("fullBookId", fullBookId);
        FragmentActivity activity = getActivity();
        new RequestTask(activity, dtextReq, new RequestTask.RequestCompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                ViewerProgressDialog.dismissProgress();

                if (!msgResult.isSuccess) {
                    onResultError(callbackId);
                    return;
                }

                try {
                    JSONObject contentsObj = new JSONObject(msgResult.data).getJSONObject("contents");
                    JSONArray fileArry = contentsObj.getJSONArray("files");
                    long fileVolume = 0;

                    if (subBookListVolume > 0) {
                        // 웹에서 계산된 세부도서 용량을 그대로 사용한다
                        fileVolume = subBookListVolume;
                    } else {
                        // 웹에서 보내주지 않았을 때는 서버의 venderVolume 합계를 사용한다
                        for (int i = 0; i < fileArry.length(); i++) {
                            fileVolume += fileArry.optJSONObject(i).optLong("venderVolume");
                        }
                        // E.g. files of 100 and 50 give 150, doubled to 300; a file without
                        // venderVolume counts as 0.
                        fileVolume = requirementVolumeDouble(fileVolume);
                    }

                    JSONObject responseObj = new JSONObject();
                    responseObj.put("response", fileVolume);

                    onResult(callbackId, responseObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();

                    onResultError(callbackId);
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor);

    }

    /**
     * 학습관리 전체도서 리스트
     *
     * @param fullBookId         '*' 는 전체값 (전체 도서 리스트)
     * @param searchTypeCategory 검색 구분
     */
    private void requestServerSubBookList(final String callbackId, String fullBookId, String searchTypeCategory) {
        // An empty or blank category answers an empty response. Otherwise the task runs only while
        // AppManager.isInitialized() is false, the case configuration reports as offline "no";
        // when it is true, no answer is sent. Task success goes through
        // checkDownloadedDtextServerBookSubList.
        if (searchTypeCategory == null || searchTypeCategory.trim().length() == 0) {
            try {
                JSONObject responseObj = new JSONObject();
                responseObj.put("response", "");

                onResult(callbackId, responseObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!AppManager.getInstance(getActivity().getApplicationContext()).isInitialized()) {
                new SubBookListTask(getActivity(), new SubBookListTask.CompleteListener() {
                    @Override
                    public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                        try {
                            if (msgResult.isSuccess) {
                                String jsonString = checkDownloadedDtextServerBookSubList(msgResult.data);

                                JSONObject bodyObj = new JSONObject(jsonString);

                                JSONObject responseObj = new JSONObject();
                                responseObj.put("response", bodyObj);

                                onResult(callbackId, responseObj.toString());
                            } else if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                                if (m_listener != null) {
                                    m_listener.onShowMessageRequestLogout();
                                }

                            } else {
                                onResultError(callbackId);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId, searchTypeCategory);
            }
        }
    }

    /**
     * 스토어 검색 목록 API
     */
    private void requestStoreSearchList(final String callbackId) {
        // Success with null data sends nothing. Any failure answers an empty error, after the
        // logout prompt when the device id is unknown.
        new SearchListTask(getActivity(), new SearchListTask.SearchListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        if ( msgResult.data != null ) {
                            JSONObject bodyObj = new JSONObject(msgResult.data);
                            JSONObject responseObj = new JSONObject();
                            responseObj.put("response", bodyObj);

                            onResult(callbackId, responseObj.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("error", "");

                            onResult(callbackId, bodyObj.toString());
                        } catch (Exception ie) {
                            ie.printStackTrace();
                        }
                    }
                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {

                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }

                    try {
                        JSONObject bodyObj = new JSONObject();
                        bodyObj.put("error", "");

                        onResult(callbackId, bodyObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor);
    }

    /**
     * 진도율 동기화
     *
     * @param callbackId 리턴
     */
    private void requestSyncBookProgress(final String callbackId) {
        // Sends the local progress as JSON; on success the server's copy, after checkSaveDate,
        // replaces the local progress and is saved. Success with null data sends no answer; any
        // failure answers a fixed error message, with no logout prompt.
        try {
            String progressJson = new JSONObject(BookFileManager.getInstance().bookProgress.toString()).toString();
            new ProgressSyncTask(getActivity(), new ProgressSyncTask.SyncCompleteListener() {
                @Override
                public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                    try {

                        if (msgResult.isSuccess) {
                            if (msgResult.data == null) {
                                return;
                            }

                            UserDataBookProgress progress = GsonData.fromJson(new JSONObject(msgResult.data), UserDataBookProgress.class);
                            progress.checkSaveDate();
                            BookFileManager.getInstance().bookProgress = progress;
                            BookFileManager.getInstance().saveBookProgress();

                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("response", "");

                            onResult(callbackId, bodyObj.toString());
                        } else {
                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("error", "진도율 동기화 중에 오류가 발생하였습니다.");

                            onResult(callbackId, bodyObj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).executeOnExecutor(mCustomThreadPoolExecutor, progressJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Space needed for volume bytes: twice the size when positive, zero or negative unchanged.
     * E.g. 150 gives 300 and 0 gives 0.
     */
    private long requirementVolumeDouble(long volume) {
        return volume > 0 ? (volume*2) : volume;
    }

    /**
     * Sums the strings that parse as long, skipping and logging the rest, then doubles. E.g.
     * ["100", "x", "50"] gives 150, then 300.
     */
    final long requirementVolumeWithSubVolumeList(final ArrayList<String> subBookVolumeList) {
        long result = 0;
        for(int i = 0; i < subBookVolumeList.size(); i++) {
            String v = subBookVolumeList.get(i);
            try {
                result += Long.parseLong(v);
            } catch (NumberFormatException ie) {
                ie.printStackTrace();
            }
        }

        return requirementVolumeDouble(result);
    }

    /**
     * Item 0 (camera) needs a camera feature, otherwise nothing happens and the callback stays
     * unanswered. Both photo items first point mImageCaptureUri at a new tmp_<millis>.jpg in the
     * external cache and pass it as the output; item 2 just dismisses.
     */
    private void selectImage() {
        final CharSequence[] items = {
                getString(R.string.view_take_photo),
                getString(R.string.view_choose_photo),
                getString(R.string.txt_cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent = null;

                switch (item) {
                    case 0: // 사진찍기
                        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                            return;
                        }

                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String filename = StringUtils.newBuilder("tmp_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                        mImageCaptureUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), filename));

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                        startActivityForResult(intent, MainActivity.REQUEST_PICK_IMAGE_BY_CAMERA);
                        break;
                    case 1:
                        intent = ImageCropIntents.createGalleryIntent();
                        filename = StringUtils.newBuilder("tmp_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                        mImageCaptureUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), filename));

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        startActivityForResult(intent, MainActivity.REQUEST_PICK_IMAGE_BY_NOTE);
                        break;
                    case 2:
                        dialog.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });

        builder.show();
    }

    /**
     * Shows a new StorageSelectDialog on each call, with the free sizes to display; callers read
     * onConfirm's flag as the SD-card choice.
     */
    private synchronized void showSelectStorageDialog(String title, long selfSpaceSize, long outerSpaceSize, StorageSelectDialog.StorageSelectListener listener) {
        FragmentManager manager = getActivity().getSupportFragmentManager();

        StorageSelectDialog newFragment = StorageSelectDialog.newInstance(title);
        newFragment.setInternalSize(selfSpaceSize);
        newFragment.setExternalSize(outerSpaceSize);
        newFragment.setListener(listener);
        newFragment.show(manager, "select_storage_dialog");
    }

    /**
     * 디버그 빌드이면 소스 버전 표시를 숨긴다
     */
    private void showSourceVersion() {
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            tvSourceVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Records a file waiting to be imported; the page-finished handlers and
     * TaskRequestFileDownloadResultCallback pick it up from these fields.
     */
    public void downloadSingleFile(String o_fileNm, String f_path, String fullBookId){
        m_downloadSingleOrFileNm = o_fileNm;
        m_downloadSingleFilePath = f_path;
        m_fullBookId = fullBookId;
    }

    /**
     * Clears the page's sessionStorage by running script in the active engine on m_handler's
     * thread; a view that doesn't exist yet is skipped.
     */
    public void clearSessionStorage() {
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (xwalkview != null) {
                        xwalkview.load("javascript:sessionStorage.clear();", null);
                    }
                }
            });
        } else {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webview != null) {
                        webview.loadUrl("javascript:sessionStorage.clear();");
                    }
                }
            });
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mApplicationContext = this.getContext().getApplicationContext();
        isDestroy = false;
        try {
            String userId = SsoManager.decrypt(getApplicationManager().getRawUserId()); // 로그인한 사용자 아이디
            // 파일 매니저 초기화
            BookFileManager.getInstance().init(userId);
        }catch(Exception e){
            e.printStackTrace();
        }

		View rootView = inflater.inflate(R.layout._fragment_main, container, false);
		v_main = rootView.findViewById(R.id.v_main);
		fr_web = (FrameLayout)rootView.findViewById(R.id.fr_web);
		fr_popup = (FrameLayout)rootView.findViewById(R.id.fr_popup);
		fr_web.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

		// WebSync source Version 표시
        tvSourceVersion = (TextView)rootView.findViewById(R.id.tv_source_version);
		
		if( ViewerConstants.IS_LEGACY_ANDROID ) {
            try {
                XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, false);
            }catch(Exception e){
            }

            try {
                XWalkPreferences.setValue("enable-javascript", true);
                XWalkPreferences.setValue("remote-debugging", true);
                XWalkPreferences.setValue("javascript-can-open-window", true);
                XWalkPreferences.setValue("support-multiple-windows", true);
            }catch(Exception e){
            }
		
            try {
                m_webInterface = new WebInterface(getActivity());
                m_webInterface.setWebInterfaceEventListener(this);
		
                if (xwalkview == null) {
                    // The view comes from XWalkGestureView.getInstance; it has to leave any old
                    // parent because addView throws IllegalStateException for a view that still
                    // has one.
                    xwalkview = XWalkGestureView.getInstance(getActivity(), getActivity());
			
				    // 기존 xwalkview가 부모 뷰에 붙어있으면 제거
                    if (xwalkview.getParent() != null) {
                        ((ViewGroup) xwalkview.getParent()).removeView(xwalkview);
                    }
                }

                try {
                    CommandLine.getInstance().appendSwitch("--disable-pull-to-refresh-effect");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                xwalkview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                xwalkview.setFocusable(true);
                xwalkview.setFocusableInTouchMode(true);

                xwalkview.getSettings().setSupportZoom(true);
                xwalkview.getSettings().setUseWideViewPort(true);
                xwalkview.getSettings().setBuiltInZoomControls(true);
                xwalkview.getSettings().setLoadWithOverviewMode(true);

                xwalkview.getSettings().setDomStorageEnabled(true);
                xwalkview.getSettings().setDatabaseEnabled(true);

                xwalkResourceClient = new XWalkResourceClientR(xwalkview);
                xwalkview.setResourceClient(xwalkResourceClient);

                // 새 창 요청은 popupView로 받고, popupView의 로드는 외부 브라우저로 넘김
                XWalkView popupView = new XWalkView(getActivity());
                popupView.setUIClient(new XWalkUIClient(popupView) {
                    @Override
                    public void onPageLoadStarted(XWalkView view, String url) {
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(url));
                        view.getContext().startActivity(viewIntent);
                        view.stopLoading();
                    }
                });

                xwalkview.setUIClient(new XWalkUIClient(xwalkview) {
                    @Override
                    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
                        callback.onReceiveValue(popupView);
                        return true;
                    }
                });

                xwalkview.addJavascriptInterface(m_webInterface, "Android");
                xwalkview.clearCache(true);

                fr_web.addView(xwalkview);

			    // 알림 or index
                if (mIsNotify) {
                    ViewerProgressDialog.showProgress(getActivity(), -1,
                            getActivity().getString(R.string.view_progress_message_default));
                    // The first load waits for the notice list. New notices give
                    // ?notify=true&webpopup=<id> and record the last seen notice; otherwise the
                    // query is ?webpopup=<id>. Notice JSON that fails to parse leaves the URL with
                    // no query at all.
                    new NoticeListTask(getActivity(), new NoticeListTask.NoticeListCallback() {
                        @Override
                        public void onCompleteListener(DTextMsg.DTextMsgResult result) {
                            Activity activity = getActivity();
                            if (activity == null) return;

                            String url_loadUrl = WebAssetUtil.resolvePagePath(activity,
                                    "DT2018_MyBookshelf", "index.html");
                            if (result.isSuccess) {
                                String data = result.data;
                                if (data != null && data.length() > 0) {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(data);
                                        if (jsonObject.has("noticeList")) {
                                            // 공지사항 가져오기
                                            JSONArray noticeList = jsonObject.getJSONArray("noticeList");

                                            NoticeStore.getInstance().loadNotices(noticeList);

                                            if (NoticeStore.getInstance().hasNewNotice(getPreferenceManager())) {
                                                url_loadUrl += "?notify=true";
                                                url_loadUrl += "&webpopup=" + AppManager.requireInstance().getRawUserId();
                                                // 라스트 타임 세팅.
                                                NoticeStore.getInstance()
                                                        .saveLastSeenNotice(getPreferenceManager());
                                            } else {
                                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                            }

                                        } else {
                                            url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                }
                            } else {
                                if (ServerErrorCode.NoExistDeviceID.toString()
                                        .equals(result.resCode)) {
                                    if (m_listener != null) {
                                        m_listener.onShowMessageRequestLogout();
                                    }
                                }
                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                            }

                            String finalUrl_loadUrl = url_loadUrl;

                            // The view is touched on the UI thread, as Android views require.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewerProgressDialog.dismissProgress();
                                    xwalkview.loadUrl(finalUrl_loadUrl);
                                    showSourceVersion();
                                }
                            });
                        }
                    }).executeOnExecutor(mCustomThreadPoolExecutor);
                } else {
                    String popupId = "?webpopup=" + AppManager.requireInstance().getRawUserId();

                    String url_loadUrl = WebAssetUtil.resolvePagePath(
                            getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html") + popupId;

                    xwalkview.loadUrl(url_loadUrl);
                    showSourceVersion();
                }
            } catch(Exception e){
                e.printStackTrace();
            }
		} else {
            try {
                m_webInterface = new WebInterface(getActivity());
                m_webInterface.setWebInterfaceEventListener(this);
                if( this.webview == null ) {
                    // Same reuse of a singleton view as the XWalk branch, detached from any old
                    // parent before addView.
                    this.webview = WebViewGestureView.getInstance(getContext());
                    // 기존 webview가 부모 뷰에 붙어있으면 제거
                    if( this.webview.getParent() != null ) {
                        ((ViewGroup)this.webview.getParent()).removeView(webview);
                    }
                }
                webViewClientR2 = new CustomWebViewClient();
                webview.setWebViewClient(webViewClientR2);
                CustomChromeClient customWebCclient = new CustomChromeClient();
                webview.setWebChromeClient(customWebCclient);
                webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webview.setFocusable(true);
                webview.setFocusableInTouchMode(true);


                WebSettings settings = webview.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setBuiltInZoomControls(false);
                settings.setSupportMultipleWindows(false);
                settings.setSupportZoom(false);// 확대 축소 기능 사용 안함.
                settings.setBlockNetworkImage(false);
                settings.setLoadsImagesAutomatically(true);
                settings.setUseWideViewPort(true);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE );
                settings.setAllowFileAccessFromFileURLs(true);

                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);

                // 웹 디버깅 설정.
                WebView.setWebContentsDebuggingEnabled(0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

                WebView mWeb = new WebView(getContext());
                mWeb.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        AppLog.logError("!!!!!!!!!!!! webview onLoadResource url "+url);
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url){
                        AppLog.logError("!!!!!!!!!!!! webview onPageFinished "+ url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                        AppLog.logError("!!!!!!!!!!!! webview onReceivedSslError ");
                        super.onReceivedSslError(view, handler, error);
                    }
                });

                mWeb.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        AppLog.logError("!!!!!!!!!!!! webview onShowCustomView");
                        super.onShowCustomView(view, callback);
                    }

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        String message = consoleMessage.message() + " [" + consoleMessage.sourceId() + "]";
                        AppLog.logError("!!!!!!!!!!!! webview onConsoleMessage error message :: "+message);
                        return super.onConsoleMessage(consoleMessage);
                    }
                });


                webview.addJavascriptInterface(m_webInterface, "Android");
                webview.clearCache(true);

                fr_web.addView(webview);

                // Same notice handling and start URL as the XWalk branch above.
                if(mIsNotify){
                    ViewerProgressDialog.showProgress(getActivity(), -1, getActivity().getString(R.string.view_progress_message_default) );
                    new NoticeListTask(getActivity(), new NoticeListTask.NoticeListCallback() {
                        @Override
                        public void onCompleteListener(DTextMsg.DTextMsgResult result) {
                            Activity activity = getActivity();
                            if (activity == null) return;

                            String url_loadUrl = WebAssetUtil.resolvePagePath(activity,
                                    "DT2018_MyBookshelf", "index.html");
                            if(result.isSuccess){
                                String data = result.data;
                                if (data != null && data.length() > 0) {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(data);
                                        if(jsonObject.has("noticeList")) {
                                            // 공지사항 가져오기
                                            JSONArray noticeList = jsonObject.getJSONArray("noticeList");

                                            NoticeStore.getInstance().loadNotices(noticeList);

                                            if (NoticeStore.getInstance().hasNewNotice(getPreferenceManager())) {
                                                url_loadUrl += "?notify=true";
                                                url_loadUrl += "&webpopup=" + AppManager.requireInstance().getRawUserId();
                                                // 라스트 타임 세팅.
                                                NoticeStore.getInstance()
                                                        .saveLastSeenNotice(getPreferenceManager());
                                            } else {
                                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                            }
                                        }else{
                                            url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                }
                            }else{
                                if(ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)){
                                    if(m_listener != null){
                                        m_listener.onShowMessageRequestLogout();
                                    }
                                }
                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                            }

                            String finalUrl_loadUrl = url_loadUrl;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewerProgressDialog.dismissProgress();
                                    webview.loadUrl(finalUrl_loadUrl);
                                    showSourceVersion();
                                }
                            });

                        }
                    }).executeOnExecutor( mCustomThreadPoolExecutor);
                }else{

                    String popupId = "?webpopup=" + AppManager.requireInstance().getRawUserId();

                    String url_loadUrl = WebAssetUtil.resolvePagePath(
                            getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html") + popupId;
                    // 웹뷰의 웹리소스 로드하기
                    webview.loadUrl(url_loadUrl);
                    showSourceVersion();

                }
            } catch(Exception e){
                e.printStackTrace();
            }
		}
		
		return rootView;
	}
    /**
     * Answers {"error": errorMessage}, the same shape onResultError sends.
     */
    public void errorResponseResult(String callbackId, String errorMessage){
        try {
            JSONObject returnObject = new JSONObject();
            returnObject.put("error", errorMessage);
            onResult(callbackId, returnObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 8: 이미지 크롭 결과
        if (requestCode == MainActivity.REQUEST_IMAGE_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_IMAGE_CROP-")
                        .append(mImageCaptureUri.getPath()).toString());
                try {
                    JSONObject returnObject = new JSONObject();
                    JSONObject returnResponse = new JSONObject();
                    returnResponse.put("photoUrl", mImageCaptureUri.getPath());
                    returnObject.put("response", returnResponse);
                    onResult(m_setMyPhotoCallBack, returnObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page is answered before compression starts; a "00" result from
                // ImageCompressTask deletes the whole external cache dir, including earlier tmp_
                // and crop_ files.
                new ImageCompressTask(getActivity(), new File(mImageCaptureUri.getPath()),
                        new ImageCompressTask.ImageCompressCallback() {
                            @Override
                            public void onUploadResult(String compressResult) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                } else if (compressResult == null) {
                                    return;
                                }
                                if ("00".equals(compressResult)) {
                                    FileUtil.deleteRecursively(
                                            getActivity().getExternalCacheDir());
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        // 7: 카메라로 촬영한 이미지
        } else if (requestCode == MainActivity.REQUEST_PICK_IMAGE_BY_CAMERA) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_CAMERA-")
                    .append(mImageCaptureUri.getPath()).toString());
            cropImage(mImageCaptureUri);
        // 5: 노트용 이미지 선택
        } else if (requestCode == MainActivity.REQUEST_PICK_IMAGE_BY_NOTE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_NOTE-")
                    .append(mImageCaptureUri.getPath()).toString());
            // The gallery may have written to mImageCaptureUri through EXTRA_OUTPUT; if not, the
            // returned data URI is resolved to a path and cropped, and the crop's result ends the
            // flow.
            File file = new File(mImageCaptureUri.getPath());
            if (file.exists()) {
                try {
                    JSONObject returnObject = new JSONObject();
                    JSONObject returnResponse = new JSONObject();
                    returnResponse.put("photoUrl", mImageCaptureUri.getPath());
                    returnObject.put("response", returnResponse);
                    onResult(m_setMyPhotoCallBack, returnObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new ImageCompressTask(getActivity(), new File(mImageCaptureUri.getPath()),
                        new ImageCompressTask.ImageCompressCallback() {
                            @Override
                            public void onUploadResult(String compressResult) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                } else if (compressResult == null) {
                                    return;
                                }
                                if ("00".equals(compressResult)) {
                                    FileUtil.deleteRecursively(
                                            getActivity().getExternalCacheDir());
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (intent.getData() != null) {
                String path = FileUtil.getFilePathFromUri(getActivity(), intent.getData());
                File filePath = new File(path);
                if (filePath.exists()) {
                    AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_NOTE f-")
                            .append(filePath.getPath()).toString());
                    mImageCaptureUri = intent.getData();
                    cropImage(mImageCaptureUri);
                }
            }
        }
    }

	@Override
	public void onDestroyView() {
		// Removes the listener added in onCreateView so the old view tree stops calling it.
		if (fr_web != null) {
			fr_web.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// isDestroy stops late notice answers. The WebView singleton is forgotten only if it is
		// this fragment's view, so a newer fragment's view stays registered, and each added
		// WpViewer in the activity's fragment manager gets release(), with errors logged.
		isDestroy = true;
		if (WebViewGestureView.instance == webview) WebViewGestureView.instance = null;

		FragmentManager manager = getActivity().getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof WpViewer) {
				if (fragment.isAdded()) {
					try {
						((WpViewer) fragment).release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		super.onDestroy();
	}
	/**
	 * Notifies the listener 100 ms later on m_handler's thread.
	 */
	public void onLoadFinishedFirst() {
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_listener != null) {
					m_listener.onLoadFinishedFirst();
				}
			}
		}, 100);
	}

	public void onRequestLogout() {
		if (m_listener != null) {
			m_listener.onRequestLogout();
		}
	}

	private static boolean isCallbackName(String callback) {
		return callback != null && CALLBACK_NAME_PATTERN.matcher(callback).matches();
	}

	@Override
	public void onResult(final String callback, String content) {
		if (!isCallbackName(callback)) {
			Log.w("", "onResult(): invalid callback name");
			return;
		}

		// JSON text escapes a newline as backslash-n, a tab as backslash-t and, in org.json, a
		// slash as backslash-slash; these become <br/>, four &nbsp; and a plain slash. The \r\n
		// pair is replaced first so it turns into one <br/> instead of a leftover \r before a
		// <br/>.
		content = content.replace("\\r\\n", "<br/>");
		content = content.replace("\\n", "<br/>");
		content = content.replace("\\/", "/");
		content = content.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

		try {
			// Encoded twice, so the page has to decode twice to get the text back: {"a":""}
			// becomes %7B%22a%22%3A%22%22%7D and then %257B%2522a%2522%253A%2522%2522%257D. The
			// result holds no quote characters, so it can sit inside the single-quoted argument.
			content = WebFragment2.encodeURIComponent(content);
			content = WebFragment2.encodeURIComponent(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final String script = "javascript:" + callback + "('" + content + "')";
		StringUtils.logDebug("", script,"onResult");

		if(ViewerConstants.IS_LEGACY_ANDROID) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					if (xwalkview != null) {
						xwalkview.load(script, null);
					}
				}
			});
		} else {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					if (webview != null) {
						webview.loadUrl(script);
					}
				}
			});
		}
	}

	/**
	 * Same as onResult, with content2 cleaned and encoded the same way and passed as the
	 * callback's second argument.
	 */
	public void onResult(final String callback, String content, String content2) {
		if (!isCallbackName(callback)) {
			Log.w("", "onResult(): invalid callback name");
			return;
		}

		content = content.replace("\\r\\n", "<br/>");
		content = content.replace("\\n", "<br/>");
		content = content.replace("\\/", "/");
		content = content.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

		try {
			content = WebFragment2.encodeURIComponent(content);
			content = WebFragment2.encodeURIComponent(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		content2 = content2.replace("\\r\\n", "<br/>");
		content2 = content2.replace("\\n", "<br/>");
		content2 = content2.replace("\\/", "/");
		content2 = content2.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

		try {
			content2 = WebFragment2.encodeURIComponent(content2);
			content2 = WebFragment2.encodeURIComponent(content2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final String script = StringUtils.appendBoth(new StringBuilder().append("javascript:").append(callback).append("('").append(content).append("', '"), content2, "')");
		StringUtils.logDebug("", script, "onResult");

		if(ViewerConstants.IS_LEGACY_ANDROID) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					if (xwalkview != null) {
						xwalkview.load(script, null);
					}
				}
			});
		} else {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					if (webview != null) {
						webview.loadUrl(script);
					}
				}
			});
		}
	}

	/**
	 * 가져오기 가능한 콘텐츠 목록을 조회하여 callback 으로 전달한다.
	 */
	public void requestGetImportContentListk(final String callback) {
		AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				ViewerProgressDialog.showProgress(
						getActivity(),
						-1,
						getActivity().getString(
								R.string.view_progress_message_default));
			}

			@Override
			protected String doInBackground(String... params) {
				BookFileManager.ImportContentList list = BookFileManager
						.getImportContentList(getContext(), false);

				String content = "";
				try {
					JSONObject jsonObj = new JSONObject(list.toString());

					JSONObject jsonRes = new JSONObject();
					jsonRes.put("response", jsonObj);
					content = jsonRes.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				ViewerProgressDialog.dismissProgress();

				onResult(callback, result);
			}
		};

		asyncTask.executeOnExecutor(mCustomThreadPoolExecutor, new String[0]);
	}

	/**
	 * Imports only the first item of the list; an empty list, an empty path or a missing file
	 * sends no answer and shows no progress.
	 */
	public void requestImportContent(final String callback, ArrayList<BookFileManager.ImportContentList.ImportBookItem> mTempImportData, final boolean isOver, final String password) {
		if (mTempImportData != null && mTempImportData.size() > 0) {
			final BookFileManager.ImportContentList.ImportBookItem tempImportData = mTempImportData.get(0);
			final String bid = tempImportData.bookId;
			final String dateStr = tempImportData.packagingDate;
			String selOrPath = tempImportData.originalPath;
			if (selOrPath != null && selOrPath.length() > 0) {
				final File selectedFile = new File(selOrPath);
				if (selectedFile.exists()) {
					// Progress opens in onPreExecute and is closed by reply, not by onPostExecute.
					AsyncTask<Void, Integer, Boolean> importAsync = new AsyncTask<Void, Integer, Boolean>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();

							ViewerProgressDialog.showProgress(
									getActivity(),
									-1,
									getActivity().getString(
											R.string.view_progress_message_default));
						}

						@Override
						protected Boolean doInBackground(Void... voids) {
							// The import answers the page when it ends, which for a PDF without a book id is
							// later, on another thread, once the server has given one.
							BookFileManager.OnImportCallback answer = new BookFileManager.OnImportCallback() {
								@Override
								public void onStart() {
								}

								@Override
								public void onProgress(int progress) {
								}

								@Override
								public void onComplete(int result) {
									reply(true);
								}

								@Override
								public void onError(int code) {
									reply(false);
								}

								// The progress dialog closes and the page is answered with a response on
								// success or an error on failure.
								private void reply(final boolean success) {
									m_handler.post(new Runnable() {
										@Override
										public void run() {
											ViewerProgressDialog.dismissProgress();
											if (callback != null && callback.length() > 0) {
												if (success) {
													spaceResponseResult(callback);
												} else {
													onResultError(callback, "");
												}
											}
										}
									});
								}
							};
							try {
								// The callers hand in the SD-card choice and the bookshelf name as the last two
								// arguments; BookFileManager imports the file (zip, epub or pdf) under them.
								BookFileManager.getInstance().importContent(getActivity(), bid, dateStr, selectedFile, isOver, password, answer);
							} catch (Exception e) {
								e.printStackTrace();
								// A thrown import ends as an error answer through the same reply
								// path.
								answer.onError(-1);
							}
							return true;
						}
					};

					importAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
			}
		}
	}

	/**
	 * Moves the listed books to the chosen side (isTo is the SD-card choice from the caller) and
	 * answers an empty response when done, whatever the per-book results map holds.
	 */
	public void requestMoveStorageContentsList(final String callback, boolean isTo, ArrayList<String> bookIds) {
		TaskMoveStorageContentList task = new TaskMoveStorageContentList(mApplicationContext, isTo, bookIds, new TaskMoveStorageContentList.OnCompleteListener() {
			@Override
			public void onCompleteListener(HashMap<String, Boolean> result) {
				spaceResponseResult(callback);
			}
		});

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Turns escaped slashes back into plain ones, wraps the service URL in the SSO login URL built
	 * by SsoManager with fixed viewer and menu values, and opens it in an outside activity. The
	 * page gets no answer, and any failure is only logged.
	 */
	public void showCommunity(final String data) {
		try {
			// 웹 뷰에서 얻어온 callback 정보
			final String strUrl = data.replace("\\/", "/");
			
			SsoManager manager = SsoManager.getInstance(getActivity().getApplicationContext());
			String login_Url = kr.or.welrafen.dt2018.url.ServerUrls.get("http://sso.example/nsso-authweb/logon.do?") + manager.buildDefaultLoginUrl(strUrl).concat("&viewer=ANDROID&menu=READING");
			
			AppLog.infoTagged("viewer", "" + login_Url);
			
			Uri uri = Uri.parse(login_Url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers {"response":""}, the empty success shape used across this class.
	 */
	public void spaceResponseResult(final String callback) {
		JSONObject response = new JSONObject();
		try {
			response.put("response", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		onResult(callback, response.toString());
	}

	/**
	 * For each sub-book id: marks it not downloaded, clears its packaging date and update flag,
	 * saves the textbook data and deletes its extract directory. The first failure (an unknown id
	 * or a delete error) stops the loop with earlier sub-books already done, and the page gets no
	 * answer.
	 */
	public void requestSubDeleteBook(final String callback, final String bookId, final ArrayList<String> bookInfoList) {
		try {
			BookFileManager manager = BookFileManager.getInstance();
			for (String type : bookInfoList) {
				DtextBook.EpubItem item = manager.dtextbook.get(bookId, type);
				item.isDownload = "no";
				item.packagingDate = "";
				item.isUpdate = "no";
				manager.dtextbook.saveToFile();

				File target = new File(item.extractPath);
				FileUtils.deleteDirectory(target);
			}

			JSONObject response = new JSONObject();
			response.put("response", "");
			onResult(callback, response.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listener for everything forwarded out of the fragment; it may stay null, and every use in
	 * this class checks for that.
	 */
	public void setOnFragmentEventListener(ViewerEventListener listener) {
		m_listener = listener;
	}
	
	class CustomChromeClient extends WebChromeClient {
		public CustomChromeClient() {}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	/**
	 * Adds v to fr_popup centred, at the given size in pixels or a LayoutParams constant, with no
	 * margins.
	 */
	public void showPopup(View v, int width, int height) {
		FrameLayout.LayoutParams rparam = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		rparam.leftMargin = 0;
		rparam.topMargin = 0;
		rparam.rightMargin = 0;
		rparam.bottomMargin = 0;

		fr_popup.addView(v, rparam);
	}

	/**
	 * WebView client: intercepts the page's bridge URLs and outside links, and resumes a pending
	 * import when a page finishes.
	 */
	class CustomWebViewClient extends WebViewClient {
		public Boolean enabled = false;

		public CustomWebViewClient() {}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
			super.onReceivedError(view, req, rerr);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// A pending single file is imported once a page has loaded; importWedorangContent
			// clears the fields when it ends.
			if (m_downloadSingleFilePath != null) {
				importWedorangContent(m_downloadSingleOrFileNm, m_downloadSingleFilePath, m_fullBookId);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("", "shouldOverrideUrlLoading(): " + url);

			if (url != null &&
					(url.startsWith("studyProtocol://") || url.startsWith("studyprotocol://") ||
							url.startsWith("viewerProtocol://") || url.startsWith("viewerprotocol://"))) {
				try {
					WebInterface.ParsedUrl parsed = WebInterface.ParsedUrl.parse(url, true);
					Log.d("", "api: " + parsed.authority);
					Log.d("", "data: " + parsed.value.toString());

					WebInterface.WebRequest request = new WebInterface.WebRequest();
					request.parsedUrl = parsed;

					WebInterface.WebRequestTask task = new WebInterface.WebRequestTask();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, m_webInterface, request);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			} else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("www")) {
				Uri marketUrl = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, marketUrl);
				startActivity(intent);
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Crosswalk counterpart of CustomWebViewClient, which also drives the one-time
	 * onLoadFinishedFirst.
	 */
	private class XWalkResourceClientR extends XWalkResourceClient {
		/**
		 * Highest progress seen so far; it is never lowered.
		 */
		public int progress;

		public XWalkResourceClientR(XWalkView view) {
			super(view);
		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			super.onLoadStarted(view, url);
		}
		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);

			Log.d("", "onLoadFinished():" + url);

			if (m_downloadSingleFilePath != null) {
				importWedorangContent(m_downloadSingleOrFileNm, m_downloadSingleFilePath, m_fullBookId);
			}
		}

		@Override
		public void onProgressChanged(XWalkView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Only rises count, so the first load to reach 100 sets m_isLoadFirst and calls
			// onLoadFinishedFirst, and later loads can't fire it again.
			if (progress < newProgress) {
				progress = newProgress;
				if(progress >= 100) {
					if(!m_isLoadFirst) {
						m_isLoadFirst = true;
						onLoadFinishedFirst();
					}
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
			Log.i("", "shouldOverrideUrlLoading(): " + url);

			// The scheme check here ignores case; a bridge URL also resets SsoManager's
			// last-activity time and runs on mCustomThreadPoolExecutor rather than AsyncTask's
			// pool.
			if (url != null &&
					(url.toLowerCase().startsWith("studyprotocol://") || url.toLowerCase().startsWith("viewerprotocol://"))) {
				SsoManager.getInstance(getActivity()).resetLastActivity();

				try {
					WebInterface.ParsedUrl parsed = WebInterface.ParsedUrl.parse(url, true);
					Log.d("", "api: " + parsed.authority);
					Log.d("", "data: " + parsed.value.toString());

					WebInterface.WebRequest request = new WebInterface.WebRequest();
					request.parsedUrl = parsed;

					WebInterface.WebRequestTask task = new WebInterface.WebRequestTask();
					task.executeOnExecutor(mCustomThreadPoolExecutor, m_webInterface, request);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			} else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("www")) {
				Uri marketUrl = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, marketUrl);
				startActivity(intent);
				return true;
			}
			
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
