/*
 * Runs a one-shot login check for a ViewerEngineClient. It stops at once when the application
 * manager reports it is initialized. Otherwise an empty value opens the community screen, and any
 * other value starts a class-list fetch on the shared thread pool.
 */
package app.setting;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.async.ClassListTask;
import kr.or.welrafen.dt2018.core.AppManager;

public class LoginCheckTask implements Runnable {
	public final ViewerEngineClient viewer;
	public final String value;
		
	public LoginCheckTask(ViewerEngineClient viewer, String value) {
		super();
		this.viewer = viewer;
		this.value = value;
	}

	@Override
	public void run() {
		if (AppManager.requireInstance().isInitialized()) {
			return;
		}
		
		if (TextUtils.isEmpty(value)) {
			ViewerFragment.showCommunity(viewer.viewer);
		} else {
			// The empty string is passed as the task's second argument, and ClassListCallback gets
			// this task so it can reach viewer and value.
			new ClassListTask(viewer.viewer.getActivity(), "",
					new ClassListCallback(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
