/*
 * Presents a panel of recommended apps that the user checks, up to a limit, and then adds. The
 * constructor starts an AppListTask for the app list, with an AppListLoadCallback given this view.
 * The adapter's RecommendListener updates currentCount and the count label and disables checking
 * at the limit. The Add button passes selected apps and checked packages to the AppSelectListener;
 * Add or the action bar's home item then removes the panel from its parent.
 */
package app.annotation.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.async.AppListTask;
import android.support.v4.app.FragmentManager;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;

public class RecommendAppView extends FrameLayout implements View.OnClickListener {

	
	/**
	 * Cap for currentCount; the label shows both values less one.
	 */
	public int visibleThreshold = 5;
	public int baseCount = 0;
	public int totalCount = 0;
	public int currentCount = 0;
	
	public TextView countText;
	public ListView appList;
	
	public String pageIndex;
	public String pageSize;
	public String requestType;

	public FragmentManager viewerHost;

	public AppSelectListener selectionListener;
	
	public interface AppSelectListener {
		public void onAppsSelected(List<CmntMsgAppList.AppEle> appList, List<String> selectedList);
	}

	public interface RecommendListener {
		public void onMessage(String message);
		
		public void onFinished(boolean status);
	}	
	
	public RecommendAppView(Context context) {
		// With these defaults currentCount starts at 0 - 3 + 0 = -3.
		this(context, null, new ArrayList<String>(), 0, null);
	}

	public RecommendAppView(Context context, FragmentManager host, List<String> currentAppList, int baseCount, AppSelectListener listener) {
		super(context);

		this.viewerHost = host;
		
		setClickable(true);

		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_recommend_app, null);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		countText = (TextView) v.findViewById(R.id.textview_count);
		
		this.baseCount = baseCount;
		// Example: baseCount 4 and two current apps give 4 - 3 + 2 = 3, and the label then gets 2
		// and 4.
		this.totalCount = currentCount = baseCount - 3 + currentAppList.size();
		
		countText.setText(getContext().getString(R.string.view_dialog_title_floating_count, currentCount - 1, this.visibleThreshold - 1));
		
		appList = (ListView) v.findViewById(android.R.id.list);
		// The adapter starts with an empty app list; its callback keeps the count and the enabled
		// state in step with each check change.
		appList.setAdapter(new RecommendAppAdapter(getContext(), new ArrayList<CmntMsgAppList.AppEle>(), currentAppList, new RecommendListener() {
			
			@Override
			public void onFinished(boolean status) {

				// A check counts one up and an uncheck one down, and the count is shown again.
				currentCount += status ? 1 : -1;
				countText.setText(getContext().getString(R.string.view_dialog_title_floating_count, currentCount - 1, visibleThreshold - 1));

				// Once currentCount reaches visibleThreshold (5), further checking is disabled, and
				// enabled again below it. This is tested after each adapter callback.
				if (currentCount >= visibleThreshold) {
					
					RecommendAppAdapter adapter = (RecommendAppAdapter) appList.getAdapter();
					adapter.setEnabled(false);
				} else {
					((RecommendAppAdapter) appList.getAdapter()).setEnabled(true);
				}
			}
			
			@Override
			public void onMessage(String message) {
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
		
		
		// The callback runs only after a check change, so the limit must also be applied here for
		// the starting count.
		RecommendAppAdapter adapter = (RecommendAppAdapter) appList.getAdapter();
		if (currentCount >= visibleThreshold) {
			adapter.setEnabled(false);
		}

		v.findViewById(R.id.button_add).setOnClickListener(this);
		
		selectionListener = listener;
		
		NavActionBar actionBar = (NavActionBar)v.findViewById(R.id.action_bar);
		actionBar.setOnClickListener(this);
		actionBar.hideView(android.R.id.icon1);
		
		// Parameters must be set first because requestApps passes them to the task as its
		// arguments.
		initRequestParams();
		requestApps();
	}

	/**
	 * Static accessors expose the counter, page index and views to code outside this instance.
	 */
	public static int getCurrentCount(RecommendAppView view) {
		return view.currentCount;
	}

	public static int setCurrentCount(RecommendAppView view, int count) {
		view.currentCount = count;
		return count;
	}

	public static String setPageIndex(RecommendAppView view, String pageIndex) {
		view.pageIndex = pageIndex;
		return pageIndex;
	}

	public static int getVisibleThreshold(RecommendAppView view) {
		return view.visibleThreshold;
	}

	public static TextView getCountText(RecommendAppView view) {
		return view.countText;
	}

	public static ListView getAppList(RecommendAppView view) {
		return view.appList;
	}
	
	private void initRequestParams() {
		pageIndex = "1";
		pageSize  = "1000";
		requestType = "RS";		
	}
	
	private void requestApps() {
		
		// THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
		// in the default serial queue.
		new AppListTask(getContext(), new AppListLoadCallback(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageIndex, pageSize, requestType);
		
	}

	public void refreshAppList() {
		
		RecommendAppAdapter adapter = (RecommendAppAdapter) appList.getAdapter();
		adapter.notifyDataSetChanged();
	}	
	
	/**
	 * Only the Add button and home remove the panel; other ids, Add without a listener, and home
	 * with no parent return early.
	 */
	@Override
	public void onClick(View v) {

		ViewGroup parent;
		
		switch(v.getId()) {
		
		case R.id.button_add: {
			if(selectionListener != null) {

				parent = (ViewGroup)getParent();
				
				RecommendAppAdapter adapter = (RecommendAppAdapter) appList.getAdapter();
				selectionListener.onAppsSelected(adapter.getSelectedApps(), adapter.getCheckedPackages());
			} else {
				return;
			}
		}
		break;
		
		case android.R.id.home:
		{
			parent = (ViewGroup)getParent();
			
			if (parent == null ) return;
		}
		break;
		default:
			return;
		}
		

		
		parent.removeView(this);
	}


	
}
