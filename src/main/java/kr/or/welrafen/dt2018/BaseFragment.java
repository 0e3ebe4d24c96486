/*
 * Base fragment that gives subclasses shortcuts to app-wide services. Each shortcut looks its
 * service up again through getActivity() on every call. The manager, database adapter, storage and
 * preferences all come from that lookup. getActivity() returns null once the fragment is detached,
 * so these helpers are meant for use while it is attached.
 */
package kr.or.welrafen.dt2018;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;

/**
 * DT2018 프레그먼트별 베이스 Fragment
 */
public class BaseFragment extends Fragment {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * AppManager 를 가져옵니다.
	 */
	public AppManager getApplicationManager() {
		return AppManager.getInstance(getActivity());
	}

	/**
	 * DatabaseAdapter 를 가져옵니다.
	 */
	public ViewerDatabaseAdapter getDatabaseAdapter() {
		return ViewerDatabaseAdapter.obtain(getActivity());
	}

	/**
	 * File Manager 를 가져옵니다.
	 */
	public BookStorage getFileManager() {
		// Storage and preferences both go through getApplicationManager(), so they come from
		// whatever AppManager instance that lookup returns.
		return getApplicationManager().getStorage();
	}

	/**
	 * PreferenceManager 를 가져옵니다.
	 */
	public AppPreferences getPreferenceManager() {
		return getApplicationManager().getPreferences();
	}
}
