/*
 * Shows the user's community status panel and opens community pages in an external viewer. When
 * the view is created and the application manager is not yet initialized, a background task sends
 * a CmntMsgMyInfo request, stores the result with the application manager and passes it to
 * updateInfo. updateInfo enables or disables the controls depending on whether a result arrived,
 * stamps the current date and toggles the new-alarm icon. Every link click goes through
 * openWebLink, which wraps the target in an SSO login URL.
 */
package app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ebook.BaseEBookFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgMyInfo;

public class CommunityFragment extends BaseEBookFragment
implements View.OnClickListener {

	/**
	 * Set only by updateInfo when the result is non-null. onClick reads the notify and class URLs
	 * from it, so it stays null until a load succeeds.
	 */
	public CmntMsgMyInfo.MyInfo myInfo;
	
	public TextView refreshTimeText;
	public Button resetButton;
	public LinearLayout alarmButtonLayout, myClassLayout;
	public Button communityButton;
	public ImageView newAlarmIcon;
	
	/**
	 * A null info means the load failed: the disconnect text is shown, the reset, alarm, class and
	 * community controls are disabled, and myInfo keeps its previous value.
	 */
	public void updateInfo(CmntMsgMyInfo.CmntMsgDataMyInfo info) {
		if (info == null) {
			refreshTimeText.setText(getResources().getString(R.string.view_community_disconnect));
			resetButton.setEnabled(false);
			alarmButtonLayout.setEnabled(false);
			myClassLayout.setEnabled(false);
			communityButton.setEnabled(false);
			
		} else {
			// The date shown is the device time of this update, not a time from the server. It is
			// formatted year.month.day with two-digit month and day, in the device locale.
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", getResources().getConfiguration().locale);
			refreshTimeText.setText(format.format(new Date(System.currentTimeMillis())));
			resetButton.setEnabled(true);
			alarmButtonLayout.setEnabled(true);
			myClassLayout.setEnabled(true);
			communityButton.setEnabled(true);
			
			CmntMsgMyInfo.MyInfo myInfo = info.getMyInfo();
			
			// The count arrives as a string and is parsed. Any count above zero, such as 3, shows
			// the icon, while 0 hides it.
			if (Integer.parseInt(myInfo.getNotifyCount()) > 0) {
				newAlarmIcon.setVisibility(View.VISIBLE);
			} else {
				newAlarmIcon.setVisibility(View.GONE);
			}
			
			this.myInfo = myInfo;
		}
	}
	
	
	public void openWebLink(String url) {
		// The base address is looked up through ServerUrls from a formatted resource string. The
		// target URL, tagged with viewer and menu query parameters, is turned by the SSO manager
		// into the query string appended after "?".
		String baseUrl = kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_web_logon), "auth.example"));
		String param = SsoManager.getInstance(getActivity()).buildDefaultLoginUrl(url.concat("?viewer=ANDROID_PHONE&menu=BOOKSHELF"));
		String encodedUrl = baseUrl + "?" + param;
		Uri uri = Uri.parse(encodedUrl);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	
	/**
	 * Loads only while the application manager reports it is not initialized. Otherwise nothing is
	 * fetched, and the panel keeps the state it was inflated with.
	 */
	public void refreshInfo() {
		if (!getApplicationManager().isInitialized())
			new MyInfoLoadTask().execute();
	}
	
	public void onProgressChanged(int state, int value) {
	}
	
	/**
	 * Caches the views that updateInfo toggles and routes clicks on all four controls to onClick.
	 */
	@Override public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_community, container, false);
		
		refreshTimeText = (TextView)view.findViewById(R.id.textview_refresh_dt);
		resetButton = (Button)view.findViewById(R.id.button_reset);
		
		alarmButtonLayout = (LinearLayout)view.findViewById(R.id.button_alarm);
		myClassLayout = (LinearLayout)view.findViewById(R.id.button_myclass);
		communityButton = (Button)view.findViewById(R.id.button_community);
		newAlarmIcon = (ImageView)view.findViewById(R.id.bt_new_alarm);
		
		alarmButtonLayout.setOnClickListener(this);
		myClassLayout.setOnClickListener(this);
		communityButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		return view;
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		refreshInfo();
	}
	
	@Override
	public void onClick(View v) {
		String url = null;
		
		// Reset reloads without opening a link. Unknown ids return early, so openWebLink is
		// reached only for the three link controls.
		switch (v.getId()) {
		case R.id.button_reset:
			refreshInfo();
			return;
		case R.id.button_alarm:
			url = myInfo.getNotifyUrl();
			break;
		case R.id.button_myclass:
			url = myInfo.getMyClassUrl();
			break;
		case R.id.button_community:
			url = kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_community), "community.example"));
			break;
		default:
			return;
		}
		
		openWebLink(url);
	} 



	/**
	 * Runs the CmntMsgMyInfo request off the main thread. A send that does not report success
	 * yields null, which onPostExecute passes on so the panel shows the disconnected state.
	 */
	class MyInfoLoadTask extends AsyncTask<Integer, Integer, CmntMsgMyInfo.CmntMsgDataMyInfo> {
		
		public MyInfoLoadTask() {
		}
		
		@Override public CmntMsgMyInfo.CmntMsgDataMyInfo doInBackground(Integer... params) {
			CmntMsgMyInfo.CmntMsgDataMyInfo result = null;
			CmntMsgMyInfo task = new CmntMsgMyInfo();
			if (task.send().isSuccess) {
				result = task.getData();
			}
			
			return result;
		}

		/**
		 * The progress dialog opened here is closed first thing in onPostExecute.
		 */
		@Override public void onPreExecute() {
			String message = getActivity().getString(R.string.view_progress_message_default);
			
			ViewerProgressDialog.showProgress(getActivity(), -1, message);
		}
		
		@Override public void onPostExecute(CmntMsgMyInfo.CmntMsgDataMyInfo result) {
			ViewerProgressDialog.dismissProgress();
			
			// The result, null included, is stored before the panel is updated.
			getApplicationManager().setMyInfo(result);
			
			updateInfo(result);
		}
	}
	
}
