package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import app.util.AppLog;
import app.util.FileUtil;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.url.NetworkUtil;
import kr.or.welrafen.dt2018.download.TaskRequestDownload;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment2 extends BaseFragment implements kr.or.welrafen.dt2018.WebInterface.WebRequestListener {
	public WebViewGestureView webview;
	public XWalkGestureView xwalkview;

	public Handler m_handler = new Handler();
	/**
	 * Download tasks run on this pool.
	 */
	public Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
			TimeUnit.SECONDS, workQueue);

	public String m_callBack = "";
	public String m_fullBookId = "";

	/**
	 * Builds the download list and then downloads it or asks about existing files. The first entry
	 * is always the common-content map with isCommon set. Sub-book entries come from the installed
	 * book when one exists, otherwise from the server list.
	 */
	final void requestServerSubBookDownload(final String callBack, final String fullBookId, String defaultDownloadUrl,
			JSONArray subBookList, String contentsSeq, boolean isContentsSeq, String downloadCommonUrlFlag,
			boolean isCommon) {
		AppLog.logDebug("requestServerSubBookDownload() : contentsSeq : " + contentsSeq);

		// When enabled, downloads run only over Wi-Fi or Ethernet. Otherwise the method shows an
		// alert and returns, and the button reports back through callBack.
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
				if (StringUtils.getButtonVisibility(alertDialog, 0, alertDialog) == 8) {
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
		if (bookItem == null) {
			commonInfo = new LinkedTreeMap<String, Object>(LinkedTreeMap.NATURAL_ORDER);
			commonInfo.put("downloadCommonUrl", defaultDownloadUrl);
		} else {
			commonInfo = new LinkedTreeMap<String, Object>(LinkedTreeMap.NATURAL_ORDER);
			// The flag counts as set only for "yes" or "Y", in any case. Null or any other value
			// takes the non-update branch.
			if ("yes".equalsIgnoreCase(downloadCommonUrlFlag) || "Y".equalsIgnoreCase(downloadCommonUrlFlag)) {
				commonInfo.put("downloadCommonUrl", defaultDownloadUrl);
				commonInfo.put("isUpdate", true);
			} else {
				// A null downloadCommonUrl means no common download; the disk check treats null
				// and empty the same.
				commonInfo.put("downloadCommonUrl", null);
			}
		}
		commonInfo.put("isCommon", true);
		downList.add(commonInfo);

		if (bookItem != null) {
			downloadInfo = new LinkedTreeMap<String, Object>(LinkedTreeMap.NATURAL_ORDER);
			if ("yes".equalsIgnoreCase(downloadCommonUrlFlag) || "Y".equalsIgnoreCase(downloadCommonUrlFlag)) {
				downloadInfo.put("downloadCommonUrl", defaultDownloadUrl);
			} else {
				downloadInfo.put("downloadCommonUrl", null);
			}

			downloadInfo.put("fullBookId", bookItem.fullBookId);

			LinkedTreeMap<String, Object> metaMap = new LinkedTreeMap<String, Object>(LinkedTreeMap.NATURAL_ORDER);
			metaMap.put("date", bookItem.metadata.date);

			downloadInfo.put("metadata", metaMap);

			downloadInfo.put(contentsSeq, contentsSeq);

			try {
				for (int k = 0; k < subBookList.length(); k++) {
					JSONObject jsonObject = subBookList.getJSONObject(k);
					String subBookId = jsonObject.getString("subBookId");

					DtextBook.EpubItem epubItem = bookItem.get(subBookId);
					LinkedTreeMap<String, Object> map = new LinkedTreeMap<String, Object>(LinkedTreeMap.NATURAL_ORDER);
					map.put("subBookId", subBookId);
					if (epubItem != null) {
						map.put("epubItemId", epubItem.epubItemId);
					}

					// An empty common URL makes the disk check below treat this entry as a
					// sub-book file.
					map.put("downloadCommonUrl", "");
					if ("yes".equalsIgnoreCase(downloadCommonUrlFlag) || "Y".equalsIgnoreCase(downloadCommonUrlFlag)) {
						// In update mode, sub-books whose isDownload is "no" or "N" are skipped
						// and never added to the download list.
						if (!"no".equalsIgnoreCase(epubItem.isDownload) && !"N".equalsIgnoreCase(epubItem.isDownload)) {
							map.put("downloadUrl", jsonObject.getString("downloadUrl"));
							map.put("isUpdate", true);
						} else {
							continue;
						}
					} else {
						// Outside update mode, the URL stored locally is reused. A sub-book
						// unknown locally gets no downloadUrl.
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
							// Both sides are turned into text so stored values that are not
							// Strings still compare by their text.
							if (("" + map.get("subBookId")).equals("" + subBookId)) {
								// These are the server list's own maps, so they are changed and
								// queued in place. If one subBookId matches several entries, all
								// of them are queued.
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

		// These are stored before the task or dialog starts so later handling can refer to them.
		m_callBack = callBack;
		m_fullBookId = fullBookId;

		ArrayList<File> existFileList = new ArrayList<File>();
		File baseDir;
		if (isCommon) {
			baseDir = this.getFileManager().getCommonDir();
		} else {
			baseDir = this.getFileManager().getBookDir();
		}
		String bookFilePath = baseDir.getAbsolutePath();

		for (int i = 0; i < downList.size(); i++) {
			LinkedTreeMap<String, Object> itemMap = downList.get(i);

			StringBuffer buffer = new StringBuffer();
			String replaceFullBookId = FileUtil.replaceIllegalChars(fullBookId, '_');
			buffer.append(replaceFullBookId);
			String fullBookIdPath = FileUtil.joinPath(bookFilePath, buffer.toString());

			String downloadUrl;
			
			StringBuffer saveFile = new StringBuffer();
			
			boolean isExistFile = true;
			
			// The common entry, which has no subBookId, and entries with a non-empty common URL
			// are never looked up on disk.
			if (itemMap.get("downloadCommonUrl") == null || ((String) itemMap.get("downloadCommonUrl")).length() <= 0) {
				if (itemMap.get("subBookId") == null) {
					isExistFile = false;
				} else {
					downloadUrl = (String) itemMap.get("downloadUrl");
					// The saved path is baseDir/<fullBookId>/<subBookId>.<extension of
					// downloadUrl>, with illegal characters in both ids replaced by '_'.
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

		// If any fresh copy already exists, the user is asked first through a dialog posted on
		// m_handler's thread. Otherwise the download starts at once.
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
	 * Alert with a fixed message and no click handler.
	 */
	private void showOpenContentFailInSDCardMessage() {
		ViewerAlertDialog alertDialog = StringUtils.createAlertDialog(getActivity(), null,
				"\ucf58\ud150\uce20\ub97c \ubd88\ub7ec\uc62c \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\nmicroSD\uce74\ub4dc\uac00 \uc815\uc0c1\uc801\uc73c\ub85c \uc0bd\uc785\ub418\uc5c8\ub294\uc9c0 \ud655\uc778\ud558\uc2ed\uc2dc\uc624.");
		if (StringUtils.getButtonVisibility(alertDialog, 0, alertDialog) == 8) {
			StringUtils.bindButton(ViewerAlertDialog.getPositiveButton(alertDialog), R.drawable.bt_popup_bottom_blue, alertDialog, null);
		} else {
			StringUtils.bindButton(StringUtils.styleRightButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog), R.drawable.bt_popup_bottom_left, alertDialog, null);
		}
	}

	private void showUnmountedSDCardMessage() {
		ViewerAlertDialog alertDialog = StringUtils.createAlertDialog(getActivity(), null,
				"\uc678\uc7a5 \uba54\ubaa8\ub9ac(microSD\uce74\ub4dc) \uc0bd\uc785 \uc0c1\ud0dc\ub97c \ud655\uc778\ud558\uc138\uc694.");

		if (StringUtils.getButtonVisibility(alertDialog, 0, alertDialog) == 8) {
			StringUtils.bindButton(ViewerAlertDialog.getPositiveButton(alertDialog), R.drawable.bt_popup_bottom_blue, alertDialog, null);
		} else {
			StringUtils.bindButton(StringUtils.styleRightButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog), R.drawable.bt_popup_bottom_left, alertDialog, null);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Set directly instead of calling the superclass.
		mCalled = true;

		if (ViewerConstants.IS_LEGACY_ANDROID) {
			// Scales the current zoom by a factor of 0.1 on whichever view this build uses.
			xwalkview.zoomBy(0.1f);
		} else {
			webview.zoomBy(0.1f);
		}
	}
}
