/*
 * Shows either a single page given by URL or a series of stored notices browsed with previous and
 * next buttons. With a URL argument, a local file is shown as an image; anything else is loaded in
 * the WebView. With only a seq argument, the stored notices are read, marked read up to the
 * requested one, and that notice is fetched through NoticeItemTask. noticeList and noticeIndex
 * hold the browsing state: the nav bar buttons move the index, and loadCurrentNotice wraps it and
 * starts the fetch. The static accessors expose the WebView, the loadPending flag and the title
 * setter to code outside the fragment.
 */
package app.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import app.async.NoticeItemTask;
import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;
import app.util.StringUtils;

public class NoticeBrowserFragment
extends Fragment implements
		View.OnClickListener {

	
	/**
	 * Filled from the database in loadNoticeBySeq. It stays null in URL mode, which makes
	 * loadCurrentNotice do nothing.
	 */
	public List<NoticeItem> noticeList;
	/**
	 * Position in noticeList. It may step one past either end before loadCurrentNotice wraps it.
	 */
	public int noticeIndex = 0;
	
	public WebView webView;
	public ImageView imageView;
	
	/**
	 * Cleared whenever a notice fetch starts, and set and read from outside through the static
	 * accessors.
	 */
	public boolean loadPending = false;
	
	
	/**
	 * Notices are marked read in list order up to and including the match. For example, with seqs
	 * A, B, C and seq B, both A and B are marked and the index becomes 1. If nothing matches,
	 * every notice is marked and noticeIndex keeps its old value.
	 */
	private void loadNoticeBySeq(String seq) {
		ViewerDatabaseAdapter databaseAdapter = ViewerDatabaseAdapter.obtain(getActivity());
		noticeList = databaseAdapter.getNotices();
		
		for (int i=0; i<noticeList.size(); i++) {
			databaseAdapter.markNoticeRead(noticeList.get(i).getSeq());
			
			if (noticeList.get(i).getSeq().equals(seq)) {
				noticeIndex = i;
				break;
			}
		}
		
		configureWebView();
		// configureWebView installs a back-key listener, and this notice mode removes it again.
		webView.setOnKeyListener(null);
		loadCurrentNotice();
	}
	
	
	/**
	 * With 5 notices, stepping back from index 0 gives -1, which becomes 4, and stepping on from 4
	 * gives 5, which becomes 0. An empty or missing list fetches nothing.
	 */
	private void loadCurrentNotice() {
		if (noticeList != null && noticeList.size() > 0) {
			// Wrap the index around at both ends of the list.
			if (noticeIndex < 0)
				noticeIndex = noticeList.size() - 1;
			if (noticeIndex >= noticeList.size())
				noticeIndex = 0;
			
			loadPending = false;

			NoticeItemTask task = new NoticeItemTask(getActivity(), new NoticeLoadCallback(this));
			task.execute(noticeList.get(noticeIndex).getSeq());
		}
	}
	
	
	private void loadUrl(String url) {
		configureWebView();
		
		if (!url.startsWith("http") && !url.startsWith("file"))
			url = StringUtils.concat("http://", url);
		
		Bundle args = getArguments();
		byte[] data = args.getByteArray("SmartEduViewer:Key:ParamData");
		if (data != null)
			webView.postUrl(url, data);
		else
			webView.loadUrl(url);
	}
	
	
	/**
	 * Takes effect only when the activity's action bar has a NavActionBar as its custom view;
	 * otherwise the title is left unchanged.
	 */
	private void setActionBarTitle(String title) {
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar == null)
			return;
		
        View customView = actionBar.getCustomView();
        if (customView instanceof NavActionBar) {
        	NavActionBar navActionBar = (NavActionBar)customView;
        	navActionBar.setTitle(title);
        }
    }
 	
	
	/**
	 * icon1 and icon2 become the previous and next buttons. Their clicks reach onClick, which
	 * moves noticeIndex.
	 */
	private void setupNavBar() {
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar == null)
			return;
		
        View customView = actionBar.getCustomView();
        if (customView instanceof NavActionBar) {
        	NavActionBar navActionBar = (NavActionBar)customView;
        	navActionBar.setIcon(android.R.id.icon1, R.drawable.bt_prev);
        	navActionBar.setIcon(android.R.id.icon2, R.drawable.bt_next);
        	navActionBar.setOnClickListener(this);
        }
    }
	
	
	/**
	 * Uses the same fit-or-center rule as ImageViewerFragment, and also hides the WebView so that
	 * only the image shows.
	 */
	private void showImage(String path) {
		imageView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		
		File file = new File(path);
		if(file.exists()){
			BitmapDrawable bd = new BitmapDrawable(getResources(), file.getAbsolutePath());
			DisplayMetrics dm = getResources().getDisplayMetrics();
			
			if(bd.getIntrinsicWidth() > dm.widthPixels || bd.getIntrinsicHeight() > dm.heightPixels){
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else{
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			}
			imageView.setImageDrawable(bd);
		}else{
			Toast.makeText(getActivity(), "주어진 경로에서 이미지를 찾을 수 없습니다."+"\n"+"경로 "+path , Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Runs before every web load. It makes the WebView visible, hides the image, reapplies the
	 * settings, and installs the shared client, a popup chrome client and a back-key listener.
	 */
	private void configureWebView() {
		webView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setSupportMultipleWindows(true);
		
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new PopupWebChromeClient(this));
		webView.setOnKeyListener(new BackKeyListener(this));
	}
	
	
	private void openInBrowser(String url) {
		Uri uri = Uri.parse(url);

		AppLog.logError(StringUtils.newBuilder("showBrowser]url-").append(uri.toString()).toString());
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	

	/**
	 * A single client instance is reused by every configureWebView call. As a field initializer it
	 * exists before onCreateView runs.
	 */
	public WebViewClient webViewClient = new ViewerWebViewClient(this);
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home:
			// Backs out of this fragment if it was pushed on the back stack, otherwise closes the
			// hosting activity.
			if (getFragmentManager().getBackStackEntryCount() > 0)
	        	getFragmentManager().popBackStack();
	        else
	        	getActivity().finish();
            break;
		case android.R.id.icon1:
			noticeIndex--;
			loadCurrentNotice();
			break;
		case android.R.id.icon2:
			noticeIndex++;
			loadCurrentNotice();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_browser, container, false);
		
		webView = (WebView)root.findViewById(R.id.webview);
		
		imageView = (ImageView)root.findViewById(R.id.iv_image);

		return root;
	}
	
	/**
	 * The URL argument takes precedence over seq. With neither argument, the screen stays empty.
	 */
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = getArguments();
		String url = args.getString("SmartEduViewer:Key:Url");
		String seq = args.getString("SmartEduViewer:Key:Seq");

		if (url != null) {
			setActionBarTitle(args.getString("SmartEduViewer:Key:Title"));
			
			if(AnnotationProviderImpl.isFile(url)){ //주어진 경로가 파일경로일때만 더 체크할 필요없이 이미지 보여주기
				
				showImage(url);
			}else{
				loadUrl(url);
			}
			
		} else if (seq != null) {
			setupNavBar();
			loadNoticeBySeq(seq);
		}
	}
	
	
	public static WebView getWebView(NoticeBrowserFragment instance) {
		return instance.webView;
	}

	public static boolean setLoadPending(NoticeBrowserFragment instance, boolean loadPending) {
		return instance.loadPending = loadPending;
	}
	public static boolean isLoadPending(NoticeBrowserFragment instance) {
		return instance.loadPending;
	}
	
	public static void applyTitle(NoticeBrowserFragment instance, String title) {
		instance.setActionBarTitle(title);
	}
	
}
