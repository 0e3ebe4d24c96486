/*
 * Drives the server textbook screen through three states: a show button, a certification code form
 * and the book grid. setState is the only place that toggles the three layouts, and the click,
 * cert-mode and onViewCreated paths choose which state to enter. Loading runs BookListTask2 on the
 * thread pool with a typed code, a code decrypted by the app manager, or a tab url, and the
 * results go to taskListener. A stored updated flag is cleared before each load, and onStart
 * returns to the button state while that flag is set.
 */
package app.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.annotation.view.ServerBookAdapter;
import app.async.BookListTask2;
import app.ebook.BaseEBookFragment;
import app.util.AppUtil;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.task.ServerBookTabCtrl;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;

/**
 * 서버 모드 열기 화면
 *
 */
public class ServerBookFragment extends BaseEBookFragment implements View.OnClickListener {

	/**
	 * View states passed to setState; the state field keeps the current one and starts at the
	 * button screen.
	 */
	public static final int STATE_SHOW_BUTTON = 0;
	public static final int STATE_SHOW_CERT = 1;
	public static final int STATE_SHOW_LIST = 2;
	public int state = STATE_SHOW_BUTTON;
	/** 인증코드 변경 화면으로 열릴 경우. */
	public static final String KEY_CHANGE_CODE = "key_change_code";
	public RelativeLayout showButtonLayout;
	public RelativeLayout certLayout;
	public EditText certEditText;
	public Button certButton;
	public GridView bookGrid;
	public TextView emptyView;
	public ServerBookAdapter bookAdapter;
	public List<ServerBookItem> serverBooks;
	public LinearLayout tabArea;
	public LinearLayout listLayout = null;

	/** 교과서 실행시 콜백. */
	public interface ServerBookListener {
		/** 선택시 호출.
		 * @param item 서버 교과서 어댑터. */
		public void onItemSelected(ServerBookAdapter item, int i);
		/** 콘텐츠 열기시 호출.
		 * @param item 서버 교과서 어댑터. */
		public void onItemOpen(ServerBookAdapter item, int i);
	}

	/** @return 서버에서 가져온 교과서 리스트. */
	public static List getServerBooks(ServerBookFragment f) {
		return f.serverBooks;
	}

	/** @return 교과서 목록 어댑터. */
	public static ServerBookAdapter getBookAdapter(ServerBookFragment f) {
		return f.bookAdapter;
	}

	/** 화면 상태를 변경한다. */
	public static void invokeSetState(ServerBookFragment f, int state) {
		f.setState(state);
	}

	/**
	 * Receives the book list task results; it is created with this fragment when the fragment is
	 * constructed.
	 */
	public BookListTask2.BookListCallback taskListener = new DownloadResultListener2(this);
	public ServerBookListener adapterListener = new ItemOpenListener(this);
	/**
	 * True while the certification form is shown through setCertMode; the next cert button click
	 * then leaves cert mode and loads books.
	 */
	public boolean certMode = false;

	/**
	 * Called by a server book tab (TabTouchListener). The updated flag is cleared before the task
	 * starts. onStart treats a true flag as a reason to return to the button screen.
	 */
	public void onTabSelected(String url, String loginId) {
 		// 서버에서 교과서 정보를 받을때 이전 업데이트 여부를 초기화한다.
 		getApplicationManager().getPreferences().putBoolean2(
 				"SmartEduViewer:Pref:IsUserUpdated", false);
 		new BookListTask2(getActivity(), taskListener, true)
 			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, loginId);
	}

	public void loadServerBooks(String code) {
		boolean update = true;
		// Sets the shared selected type before creating the tab controller; the key sent with the
		// request is read from that type.
		ServerBookTabCtrl.selectedType = ServerBookTabCtrl.RequestServerBookTypes.TYPE_DTEXT_BOOK;
		new ServerBookTabCtrl(ServerBookFragment.this);
		// 서버에서 교과서 정보를 받을때 이전 업데이트 여부를 초기화한다.
		getApplicationManager().getPreferences().putBoolean2("SmartEduViewer:Pref:IsUserUpdated", false);
		String key = ServerBookTabCtrl.selectedType.getCode();
    	if(code == null){
    		String authCode = certEditText.getText().toString();
    		// A typed code shorter than 10 characters starts no request; for example, a
    		// 9-character code leaves the screen as it is.
    		if (authCode.length() >= 10) {
    			new BookListTask2(getActivity(), taskListener, update)
    					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authCode, key);
    		}
    	} else {
    		new BookListTask2(getActivity(), taskListener, update)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, code, key);
    	}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/** {@inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
		// The flag is read with false as its default, so a missing preference keeps the current
		// state.
		boolean flag = getApplicationManager().getPreferences().getBoolean("SmartEduViewer:Pref:IsUserUpdated", false);
		if (flag) {
			setState(STATE_SHOW_BUTTON);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.fragment_dtext_dl, container, false);

		showButtonLayout = (RelativeLayout) v.findViewById(R.id.bt_show_serverbook);
		certLayout = (RelativeLayout) v.findViewById(R.id.layout_cert);
		bookGrid = (GridView) v.findViewById(android.R.id.list);

        listLayout = (LinearLayout) v.findViewById(R.id.serverbook_list_layout);

		tabArea = (LinearLayout) v.findViewById(R.id.serverbook_tab_area);
			new ServerBookTabCtrl(ServerBookFragment.this);
			if(AppManager.requireInstance().serverBookTabEnabled) {
				tabArea.setVisibility(View.VISIBLE);
			}else{
				tabArea.setVisibility(View.GONE);
			}

		emptyView = (TextView) v.findViewById(R.id.textview_empty_listview);
		bookGrid.setEmptyView(emptyView);
		certEditText = (EditText) v.findViewById(R.id.edittext_cert);
		certButton = (Button) v.findViewById(R.id.bt_cert);

		// The adapter wraps the list held by the app manager, so getServerBooks returns that same
		// list.
		serverBooks = getApplicationManager().getServerBooks();
		bookAdapter = new ServerBookAdapter(getActivity(), R.layout.view_listitem_serverbook, serverBooks);
		bookAdapter.setItemListener(adapterListener);
		bookGrid.setAdapter(bookAdapter);

		showButtonLayout.setOnClickListener(this);
		certButton.setOnClickListener(this);
		certEditText.setOnEditorActionListener(new EditorActionListener(this));

		AppManager appManager = AppManager.requireInstance();
		// The empty text shows the failure message when the manager is initialized or not loaded.
		// It shows the empty message only when the manager is loaded but not initialized.
		if (appManager.isInitialized() || !appManager.isLoaded()) {
			emptyView.setText(R.string.view_serverbook_fail);
		} else {
			emptyView.setText(R.string.view_serverbook_empty);
		}
		return v;
	}
	private void setState(int state) {
		this.state = state;
		switch (this.state) {
			case STATE_SHOW_BUTTON:
				showButtonLayout.setVisibility(View.VISIBLE);
				certLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				// Only STATE_SHOW_LIST can show the empty view, and only when the adapter has no
				// items; the other states hide it, and an unknown state value changes no
				// visibility.
				emptyView.setVisibility(View.GONE);
				break;
			case STATE_SHOW_CERT:
				showButtonLayout.setVisibility(View.GONE);
				certLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				break;
			case STATE_SHOW_LIST:
				showButtonLayout.setVisibility(View.GONE);
				certLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				if (bookAdapter.getCount() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	/**
	 * Entering cert mode shows the form. Leaving it clears the flag and loads books using the code
	 * typed in the edit text.
	 */
	public void setCertMode(boolean mode) {
		if (mode) {
			setState(STATE_SHOW_CERT);
			certMode = true;
		} else {
			certMode = false;
			loadServerBooks(null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		String code = null;
		switch (v.getId()) {
			// When the app manager is initialized, the list is shown directly; otherwise the
			// stored user code is decrypted and used for the load.
			case R.id.bt_show_serverbook:
				AppManager appManager = AppManager.getInstance(getActivity());
				if (appManager.isInitialized()) {
					setState(STATE_SHOW_LIST);
					return;
				}
				code = appManager.decryptUserCode();
				break;
			case R.id.bt_cert:
				// Outside cert mode the cert button falls through with a null code, so
				// loadServerBooks reads the edit text; other view ids return without loading.
				if (certMode) {
					setCertMode(false);
					return;
				}
				break;
			default:
				return;
		}
		loadServerBooks(code);
	}
	/** {@inheritDoc} */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle arg = getArguments();
		// The order of checks is the change-code argument first, then an initialized manager, then
		// existing books. Otherwise the current state, initially the button screen, is applied so
		// that the layouts match it.
		if (arg != null && arg.getBoolean(KEY_CHANGE_CODE)) {
			setCertMode(true);
		} else if (AppManager.getInstance(getActivity()).isInitialized()) {
			setState(STATE_SHOW_LIST);
		} else if (bookAdapter.getCount() > 0) {
			setState(STATE_SHOW_LIST);
		} else {
			setState(state);
		}
	}
}
