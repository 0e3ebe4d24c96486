package kr.or.welrafen.dt2018;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.util.StringUtils;
import app.util.AppLog;
import ext.viewer.wp.ui.WpViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.file.TaskMoveStorageContentList;
import kr.or.welrafen.dt2018.sso.SsoManager;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class WebFragment2 extends BaseFragment implements WebInterface.WebRequestListener {
	/**
	 * fragment destroy
	 */
	public boolean isDestroy;

	@Override
	public void onDestroy() {
		// Set before the viewers are released, so code checking isDestroy already sees the
		// fragment as gone.
		isDestroy = true;

		FragmentManager manager = getActivity().getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		// Releases every attached WpViewer in the activity, not only ones this fragment created.
		// Each release has its own try block, so one failure does not skip the rest. getActivity()
		// must still be non-null here.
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
	
	public boolean m_isLoadFirst = false;
	public void onLoadFinishedFirst() {
		// Delivered 100 ms later. The listener is read when the runnable runs, so a listener
		// cleared in the meantime gets nothing.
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

	public XWalkGestureView xwalkview;
	public WebViewGestureView webview;

	private static final Pattern CALLBACK_NAME_PATTERN =
			Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

	private static boolean isCallbackName(String callback) {
		return callback != null && CALLBACK_NAME_PATTERN.matcher(callback).matches();
	}

	@Override
	public void onResult(final String callback, String content) {
		// The callback name is spliced into a javascript: URL, so only dotted identifiers such as
		// a.b_c pass; anything else is dropped with no reply to the page.
		if (!isCallbackName(callback)) {
			Log.w("", "onResult(): invalid callback name");
			return;
		}

		// These replace literal backslash escapes (a backslash followed by r, n, t or /), not
		// control characters. The \r\n pair must go before \n, or "\r\n" would become "\r<br/>". A
		// null content throws here.
		content = content.replace("\\r\\n", "<br/>");
		content = content.replace("\\n", "<br/>");
		content = content.replace("\\/", "/");
		content = content.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

		// The text is encoded twice. If the first pass throws, the raw text is still sent. If the
		// second pass throws, the text is sent encoded once.
		try {
			content = WebFragment2.encodeURIComponent(content);
			content = WebFragment2.encodeURIComponent(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The content sits inside single quotes, so its encoding must keep it from closing the
		// literal.
		final String script = "javascript:" + callback + "('" + content + "')";
		StringUtils.c("", script,"onResult");

		// Only one of the two views is used, chosen by IS_LEGACY_ANDROID. The load is posted to
		// m_handler so the view is touched on its own thread, and the view is null-checked when
		// the post runs.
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

	public void onResult(final String callback, String content, String content2) {
		if (!isCallbackName(callback)) {
			Log.w("", "onResult(): invalid callback name");
			return;
		}

		// Both arguments get the same treatment as the single-argument onResult, each with its own
		// encode fallback.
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

		final String script = StringUtils.a(new StringBuilder().append("javascript:").append(callback).append("('").append(content).append("', '"), content2, "')");
		StringUtils.c("", script, "onResult");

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

				// If the list cannot be turned into JSON, an empty string is still sent to the
				// callback.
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

		// Runs on the fragment's own pool rather than the shared AsyncTask pool.
		asyncTask.executeOnExecutor(mCustomThreadPoolExecutor, new String[0]);
	}

	public void requestImportContent(final String callback, ArrayList<BookFileManager.ImportContentList.ImportBookItem> mTempImportData, final boolean isOver, final String password) {
		// Only the first item is imported. An empty list, an empty path or a missing file returns
		// without any callback.
		if (mTempImportData != null && mTempImportData.size() > 0) {
			final BookFileManager.ImportContentList.ImportBookItem tempImportData = mTempImportData.get(0);
			final String bid = tempImportData.bookId;
			final String dateStr = tempImportData.packagingDate;
			String selOrPath = tempImportData.originalPath;
			if (selOrPath != null && selOrPath.length() > 0) {
				final File selectedFile = new File(selOrPath);
				if (selectedFile.exists()) {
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
							boolean isok = false;
							try {
								BookFileManager manager = BookFileManager.getInstance();

								// 원본 파일 이동을 위해서 신규 데이터 준비
								DtextBook.EpubItem newitem = manager.dtextbook.get(bid, null);
								if (newitem == null) {
									newitem = manager.dtextbook.createNewAidItem(bid);
								}

								if(!TextUtils.isEmpty(dateStr)) {
									newitem.packagingDate = dateStr;
								}

								// The type is forced to "ALL", so extraction always goes to the
								// "ALL" directory for this book.
								newitem.type = "ALL";	// 강제로 전체로 지정...
								String extractPath = manager
										.getExtractDirectory(ViewerConstants.PATH_IMPORT, newitem.bookId, "ALL");

								// 복호화 수행
								isok = ViewerAESExtractZip.extract(password, selectedFile.getAbsolutePath(), extractPath, false, false);
								// The caller's password is tried first, then the shared one.
								if(!isok) {
									isok = ViewerAESExtractZip.extract(BookFileManager.USE_GLOBEL_PASSWD, selectedFile.getAbsolutePath(), extractPath, false, false);
								}

								// The record is marked ready and saved only after a successful
								// extraction.
								if(isok) {
									newitem.isDownload = DtextBook.R_TRUE;
									newitem.isReady = DtextBook.R_TRUE;
									newitem.isUpdate = "no";
									manager.dtextbook.saveToFile();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							return isok;
						}

						@Override
						protected void onPostExecute(Boolean aBoolean) {
							super.onPostExecute(aBoolean);

							ViewerProgressDialog.dismissProgress();
							// The page is answered only on success. On failure the progress dialog
							// closes and the callback never runs.
							if(aBoolean) {
								if (callback != null && callback.length() > 0) {
									spaceResponseResult(callback);
								}
							}
						}
					};

					importAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
			}
		}
	}

	public void requestMoveStorageContentsList(final String callback, boolean isTo, ArrayList<String> bookIds) {
		TaskMoveStorageContentList task = new TaskMoveStorageContentList(mApplicationContext, isTo, bookIds, new TaskMoveStorageContentList.OnCompleteListener() {
			@Override
			public void onCompleteListener(HashMap<String, Boolean> result) {
				// The per-book result map is not passed on; the page only learns that the move
				// finished.
				spaceResponseResult(callback);
			}
		});

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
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
	 * Replies with {"response":""}, which only signals completion.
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

	public void requestSubDeleteBook(final String callback, final String bookId, final ArrayList<String> bookInfoList) {
		try {
			BookFileManager manager = BookFileManager.getInstance();
			for (String type : bookInfoList) {
				// A type with no item throws on the next line and aborts the loop, so no response
				// is sent. The record is saved before its directory is deleted, so a failed delete
				// leaves the entry marked as not downloaded.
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
	 * fragment event listener
	 */
	public ViewerEventListener m_listener;

	public void setOnFragmentEventListener(ViewerEventListener listener) {
		m_listener = listener;
	}

	public WebInterface m_webInterface;

	/**
	 * Bound to the looper of the thread that creates the fragment. Every result posted by onResult
	 * runs there.
	 */
	public Handler m_handler = new Handler();
	public Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(
			mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS,
			workQueue);

	public String m_fullBookId = "";
	
	class CustomChromeClient extends WebChromeClient {
		public CustomChromeClient() {}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	public FrameLayout fr_popup;
	public void showPopup(View v, int width, int height) {
		// The popup is centred in fr_popup at the given size with zero margins. fr_popup must be
		// set before this is called.
		FrameLayout.LayoutParams rparam = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		rparam.leftMargin = 0;
		rparam.topMargin = 0;
		rparam.rightMargin = 0;
		rparam.bottomMargin = 0;

		fr_popup.addView(v, rparam);
	}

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

			// Runs on every finished page load while m_downloadSingleFilePath is non-null.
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

			// Both spellings of each scheme are listed because the match is case-sensitive here.
			// Returning true keeps the view from navigating to the URL.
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
					// The WebView path uses the shared AsyncTask pool, while the XWalk path uses
					// mCustomThreadPoolExecutor.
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

	private class XWalkResourceClientR extends XWalkResourceClient {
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

			// progress only rises, and m_isLoadFirst is never reset here, so the first-load event
			// fires once per fragment even across reloads.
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

			// The match ignores case. Every protocol call also resets the SSO last-activity time.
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
	
	public String m_downloadSingleFilePath;
	public String m_downloadSingleOrFileNm;

	public Context mApplicationContext;
}
