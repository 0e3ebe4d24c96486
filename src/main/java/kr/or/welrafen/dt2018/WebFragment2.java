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

public class WebFragment2 extends BaseFragment implements WebInterface.WebInterfaceEventListener {
	public static final String PDF = "pdf";
	public static final String TAG = "WebFragment2";

	public FrameLayout fr_popup;
	public FrameLayout fr_web;
	public boolean isDestroy;
	public Context mApplicationContext;
	public boolean mIsNotify;
	public String m_downloadSingleFilePath;
	public String m_downloadSingleOrFileNm;
	public SettingDialogFragment m_fragmentSettingDialog;
	public ViewerEventListener m_listener;
	public String m_setMyPhotoCallBack;
	public WebInterface m_webInterface;
	public TaskRequestDownload taskRequestDownload;
	public TextView tvSourceVersion;
	public View v_main;
	public CustomWebViewClient webViewClientR2;
	public WebViewGestureView webview;
	public XWalkResourceClientR xwalkResourceClient;
	public XWalkGestureView xwalkview;

	public boolean m_isLoadFirst = false;
	public Handler m_handler = new Handler();
	public String m_selectedFullBookId = null;

	public int mCorePoolSize = 60;
	public int mMaximumPoolSize = 80;
	public int mKeepAliveTime = 20;
	/**
	 * The queue capacity is read from mMaximumPoolSize, so that field must stay declared above
	 * this one. Moved below, it would still be 0 here, and LinkedBlockingQueue rejects a capacity
	 * of 0.
	 */
	public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(mMaximumPoolSize);
	/**
	 * The first 60 tasks each get a new thread. Tasks 61 to 140 wait in the 80-slot queue. Only
	 * then does the pool grow to 80 threads, so at most 160 tasks can be pending at once. Any
	 * further task is rejected with RejectedExecutionException.
	 */
	public Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
			TimeUnit.SECONDS, workQueue);

	public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
		}
	};

	public FileDownloadTask.FileDownloadCallback TaskRequestFileDownloadResultCallback = new FileDownloadTask.FileDownloadCallback() {
		@Override
		public void onDownloadError(String a, String b, String c) {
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
			// The import reads the m_downloadSingle* fields and m_fullBookId, not this callback's
			// arguments, so it has to run after downloadSingleFile. The progress dismiss is only
			// posted, so it may run after the import.
			importWedorangContent(m_downloadSingleOrFileNm, m_downloadSingleFilePath, m_fullBookId);
		}
	};

	public String m_callBack = "";
	public String m_fullBookId = "";

	public TaskRequestDownload.ResultListener mCallback = new TaskRequestDownload.ResultListener() {

		@Override
		public void onDownloadFinished(int result, ArrayList<LinkedTreeMap<String, Object>> scenes, String fullBookId,
				HashMap<String, String> titles) {
			// A negative result shows the network alert and sends no result to the page. Zero
			// sends an empty error, and anything positive sends the result list.
			if (result < 0) {
				String msg = getString(R.string.view_alert_network_unavailable);

				ViewerAlertDialog d = StringUtils.createAlertDialog(getActivity(), null, msg);
				Button button;
				int resid;
				// If getButtonVisibility reports GONE, only the positive button is styled, with
				// the full-width blue drawable. Otherwise the left and right drawables are used.
				if (StringUtils.getButtonVisibility(d, 0, d) == View.GONE) {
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
				BookFileManager.getInstance().saveToFile();

				JSONArray array = new JSONArray();
				for (LinkedTreeMap<String, Object> epubItem : scenes) {
					if (epubItem != null && ("yes".equalsIgnoreCase((String) epubItem.get("isDownload"))
							|| "Y".equalsIgnoreCase((String) epubItem.get("isDownload")))) {
						try {
							JSONObject item = new JSONObject();
							// The empty-string prefix turns a missing subBookId into the text
							// "null" rather than a JSON null.
							item.put("subBookId", "" + (String) epubItem.get("subBookId"));
							item.put("isDownload", "" + (String) epubItem.get("isDownload"));
							array.put(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Entries from titles are appended after the scene entries, and their isDownload
				// value is passed through as given.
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

		// Cancelling sends the fixed cancel message as an error to the last stored callback.
		@Override
		public void onTaskCancelled() {
			String msg = "다운로드가 취소되었습니다.";
			onResultError(m_callBack, msg);
		}

	};

	public Uri mImageCaptureUri = null;

	/**
	 * Downloads a whole book archive into the book directory and reports the book's isDownload
	 * flag through the page callback stored in m_callBack.
	 */
	private void reqeustServerFullBookDownload(String jsonString, String fullBookId, String downloadFileNm, String fileSize) {
		AppLog.debug("reqeustServerFullBookDownload() : contentsSeq : " + fileSize);

		// with neither connection available the download is refused with a mobile network alert
		if (ViewerConstants.IS_ENABLED && !NetworkUtil.isWifiConnected(getActivity())
				&& !NetworkUtil.isWiredConnected(getActivity())) {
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
			if (StringUtils.getButtonVisibility(alertDialog, 0, alertDialog) == View.GONE) {
				button = ViewerAlertDialog.getPositiveButton(alertDialog);
				resid = R.drawable.bt_popup_bottom_blue;
			} else {
				button = StringUtils.getStyledButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
				resid = R.drawable.bt_popup_bottom_left;
			}
			StringUtils.applyButtonAndShow(button, resid, alertDialog, clickOK);
			// This return happens before m_callBack is set, so the page gets no result for a
			// refused download.
			return;
		}

		// These are shared fields. The completion listeners read them when they fire, so a newer
		// request replaces the callback and book id that an older, still-running download will
		// report to.
		m_callBack = jsonString;
		m_fullBookId = fullBookId;

		StringBuffer localDownloadPath = new StringBuffer();
		String filePath = getFileManager().getBookDirectory().getAbsolutePath();
		String targetFileName = FileUtil.replaceIllegalChars(fullBookId, '_');
		String extensionName = FileUtil.getExtensionFromName(downloadFileNm);

		// The path is the book directory plus the id with illegal characters replaced by '_', then
		// a dot and the extension. For example, id B1 with extension epub gives <bookDir>/B1.epub.
		localDownloadPath.append(FileUtil.joinPath(filePath, targetFileName));
		localDownloadPath.append(".");
		localDownloadPath.append(extensionName);

		AppLog.debugTagged(TAG, "localDownloadPath = " + localDownloadPath.toString());

		FullBookDownloadTask.ResultListener mFileDownloadOnCompleteListener = new FullBookDownloadTask.ResultListener() {
			@Override
			public void onResult(int result) {
				if (result < 0) {
					String msg = getString(R.string.view_alert_network_unavailable);
					ViewerAlertDialog d = StringUtils.createAlertDialog(getActivity(), null, msg);

					Button button;
					int resid;
					if (StringUtils.getButtonVisibility(d, 0, d) == View.GONE) {
						button = ViewerAlertDialog.getPositiveButton(d);
						resid = R.drawable.bt_popup_bottom_blue;
					} else {
						button = StringUtils.getStyledButton(d, R.drawable.bt_popup_bottom_right, d);
						resid = R.drawable.bt_popup_bottom_left;
					}
					StringUtils.applyButtonAndShow(button, resid, d, null);

				} else {
					BookFileManager.getInstance().saveToFile();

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

						// The qualifier is required. Inside this listener, the name onResult
						// resolves to its own onResult(int), so the outer two-argument method is
						// not found without it.
						WebFragment2.this.onResult(m_callBack, param.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};

		File downloadFile = new File(localDownloadPath.toString());
		// Deletion and the new task run together in one posted runnable, so the task is only
		// started once the old file is gone.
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
	 * When logged out, this replies with an empty response and makes no server call. Otherwise it
	 * sends every installed fullBookId and marks the books and sections whose packagingDate
	 * differs.
	 */
	private void requestGetInstalledContentUpdate(final String jsonString) {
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
					update = GsonData.fromJson(msg.data, DTextInstalledContentUpdate.class);
					BookFileManager bfm = BookFileManager.getInstance();

					if (update != null && update.bookItem != null) {

						boolean bupdated = false;
						for (int indexBook = 0; indexBook < update.bookItem.size(); indexBook++) {
							DTextInstalledContentUpdate.UpdateBookItem bookItem = update.bookItem.get(indexBook);
							DtextBook.BookItem local = bfm.dtextbook.get(bookItem.fullBookId);
							if (local == null) {
								continue;
							}

							for (int indexScene = 0; indexScene < bookItem.epubItem.size(); indexScene++) {
								DTextInstalledContentUpdate.UpdateEpubItem epub = bookItem.epubItem.get(indexScene);
								DtextBook.EpubItem localEpub = local.get(epub.subBookId);
								// A section the device lacks is flagged for the page only. Nothing
								// local changes, so bupdated stays false.
								if (localEpub == null) {
									epub.isUpdate = "yes";
									continue;
								}

								String d1 = localEpub.packagingDate;
								String d2 = epub.packagingDate;
								// An empty local packagingDate never counts as an update. The
								// result depends on the sign of DateUtil's duration between the
								// local and server dates.
								if (d1.length() > 0
										&& DateUtil.durationMillis(d1, d2, "yyyy-MM-dd'T'hh:mm:ss'Z'") > 0) {
									epub.isUpdate = "yes";
									localEpub.isUpdate = "yes";
									bupdated = true;

								} else {
									epub.isUpdate = "no";
								}

								// The lesson is copied in memory on every pass, but it is written
								// to disk only when some item was marked updated.
								localEpub.lesson = epub.lesson;
							}

							{
								String d1 = local.metadata.packagingDate;
								String d2 = bookItem.packagingDate;
								if (d1.length() > 0
										&& DateUtil.durationMillis(d1, d2, "yyyy-MM-dd'T'hh:mm:ss'Z'") > 0) {
									bookItem.isUpdate = "yes";
									local.isUpdate = "yes";
									bupdated = true;

								} else {
									bookItem.isUpdate = "no";
								}
							}
						}

						if (bupdated) {
							bfm.saveToFile();
						}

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

				// Every path that did not return above ends here with an empty response. This
				// includes a failed parse and the NoExistDeviceID case, which has already shown
				// the logout prompt.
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
	 * When logged out, this answers locally with the stored user id and an empty notice list.
	 * Otherwise it loads the notices on the handler's thread.
	 */
	private void requestGetSliderMenuInfo(final String jsonString) {
		AppLog.debugTagged(TAG, "requestGetSliderMenuInfo()");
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

		m_handler.post(new Runnable() {
			@Override
			public void run() {
				requestNoticeList(jsonString, null);
			}
		});
	}

	/**
	 * Cached notices are answered at once. Only when NoticeStore has none is the server asked.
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

		new NoticeListTask(getActivity(), new NoticeListTask.NoticeListCallback() {
			@Override
			public void onCompleteListener(DTextMsg.DTextMsgResult msg) {
				// After the fragment is destroyed, the server reply is dropped, so no result or
				// error reaches the page.
				if (isDestroy)
					return;
				if (msg.isSuccess) {
					ServerData userInfo = getSlideMenuUserInfo(param);
					try {
						JSONObject root;
						String data = msg.data;
						// A successful reply with no data still returns the user info, just
						// without any notices.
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

				// NoExistDeviceID only shows the logout prompt. No result or error is sent to the
				// page in that case.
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
}
