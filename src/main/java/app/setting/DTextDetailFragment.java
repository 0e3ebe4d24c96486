/*
 * Shows one book's detail screen: a title, an info panel and a grid of its sections. From there
 * the user can open a section in the viewer, download sections, or select and delete them.
 * onViewCreated loads the book from the id argument, builds a SectionListAdapter from the user and
 * server section lists, and wires separate listener classes that reach back into the fragment
 * through the static helpers. Deleting follows the edit bar: the action-bar delete icon turns edit
 * mode on, OK removes the adapter's selections on a background task, and cancel turns edit mode
 * off.
 */
package app.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.ActionBarView2;
import app.annotation.view.SectionListAdapter;
import app.async.BookListTask2;
import app.ebook.BaseEBookFragment;
import app.ebook.EbookImporter;
import app.main.ViewerActivity2;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.SectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;
import kr.or.welrafen.smartedu.vc.ui.widget.DTextInfoView;
import kr.or.welrafen.smartedu.vc.ui.widget.ExpandableHeightGridView;
import kr.or.welrafen.smartedu.vc.ui.widget.TitleCountTextView;

/**
 * Implements OnClickListener so a single onClick serves both the edit-bar buttons and the custom
 * action bar's icons.
 */
public class DTextDetailFragment extends BaseEBookFragment implements View.OnClickListener {

    public TitleCountTextView titleCountView;
    public DTextInfoView infoView;
    public ExpandableHeightGridView gridView;
	public LinearLayout editLayout;
	public CheckBox selectAllCheckBox;
	public Button cancelButton, okButton;

    /**
     * Set in onViewCreated; getPositionOffset and the static getBook read it, so both assume
     * onViewCreated has already run.
     */
    public BooksItem book;
	/**
	 * A value of -1 means the intro count has not been computed yet for the current book;
	 * getPositionOffset fills it on first use.
	 */
	public int positionOffset = -1; // 소개페이지 위치값
    /**
     * Built once per fragment instance and handed to every SectionListAdapter that onViewCreated
     * creates.
     */
    public SectionListAdapter.SectionListener adapterListener = new GridEventListener(this);

	/**
	 * If the server book list is already loaded, the download screen opens at once. Otherwise
	 * BookListTask2 first fetches the list for the decrypted user code, and the section uuid and
	 * positions are handed to DownloadResultCallback.
	 */
	private void startDownload(String sectionUuid, int[] positions) {
		if (AppManager.getInstance(getActivity()).getServerBooks().size() > 0) {
			showDownloadFragment(sectionUuid, positions);
		}
		else {
			String userCode = AppManager.getInstance(getActivity()).decryptUserCode();
			// THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
			// on the default serial executor.
			new BookListTask2(getActivity(), new DownloadResultCallback(this, sectionUuid, positions), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userCode);
		}
	}

	/**
	 * Opens the download screen only when findBookItem knows the uuid; otherwise it shows a
	 * not-authorized alert. An existing download fragment found by tag is reused, and its
	 * arguments are replaced.
	 */
	private void showDownloadFragment(String uuid, int[] position) {
		if (AppManager.getInstance(getActivity()).findBookItem(uuid) != null) {
			Fragment fragment = getFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_dtext_download));
			if (fragment == null) {
				fragment = new DownloadDetailFragment();
			}

			Bundle args = new Bundle();
			args.putString("SmartEduViewer:Key:Uuid", uuid);
			args.putIntArray("SmartEduViewer:Key:Position", position);
			fragment.setArguments(args);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
			// Adding the transaction to the back stack makes Back return to this detail screen.
			ft.addToBackStack(null);
			// Replaces whatever fills the activity's root content container, and tags it so the
			// findFragmentByTag lookup above finds it next time.
			ft.replace(android.R.id.content, fragment, getString(R.string.tag_fragment_dtext_download));
			ft.commit();
		} else {
			ViewerAlertDialog dialog = new ViewerAlertDialog(getActivity(), null);
			dialog.setMessage(getActivity().getString(R.string.view_dialog_message_not_authorized));
			ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
			Button button;
			int background;
			// With the negative button hidden, the positive button is the only one and gets the
			// full-width blue bottom. Otherwise the helper styles the right-hand button, and the
			// button it returns gets the left-hand background.
			if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
				button = ViewerAlertDialog.getPositiveButton(dialog);
				background = R.drawable.bt_popup_bottom_blue;
			} else {
				button = StringUtils.applyRightButtonBackground(dialog, R.drawable.bt_popup_bottom_right, dialog);
				background = R.drawable.bt_popup_bottom_left;
			}
			StringUtils.applyButtonBackground(button, background, dialog, null);
		}
	}


	@Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the inflated view is returned without being added to container
        // here.
        View view = inflater.inflate(R.layout.fragment_dtext_detail, container, false);

        titleCountView = (TitleCountTextView) view.findViewById(R.id.titlecountview);
        infoView = (DTextInfoView) view.findViewById(R.id.dtextinfoview);
        gridView = (ExpandableHeightGridView) view.findViewById(R.id.ggridlayout_section);
		editLayout = (LinearLayout) view.findViewById(R.id.layout_edit);
		selectAllCheckBox = (CheckBox) view.findViewById(R.id.checkbox_select_all);
		cancelButton = (Button) view.findViewById(R.id.button_cancel);
		okButton = (Button) view.findViewById(R.id.button_ok);

        infoView.setButtonText(R.string.view_view_all);
        gridView.setExpanded(true);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// setCompoundDrawables uses the drawable's current bounds, so it is first sized to a
		// square of common_checkbox_height. This expects the layout to give the checkbox a left
		// drawable at index 0.
		int checkboxHeight = getResources().getDimensionPixelSize(R.dimen.common_checkbox_height);
		Drawable draw = selectAllCheckBox.getCompoundDrawables()[0];
		draw.setBounds(0, 0, checkboxHeight, checkboxHeight);
		selectAllCheckBox.setCompoundDrawables(draw, null, null, null);

		// Runs each time the content view is created, so the action bar's title, icons and click
		// handling are set again for this screen.
		configureActionBar();
		return view;
    }

    @Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * These static helpers let the separate listener classes in this package reach the fragment's
	 * fields and private methods.
	 */
	public static ExpandableHeightGridView getGridView(DTextDetailFragment fragment) {
		return fragment.gridView;
	}

	public static void callOpenDetailActivity(DTextDetailFragment fragment, String sectionUuid, int position) {
		fragment.openDetailActivity(sectionUuid, position);
	}

	public static void callShowDownloadFragment(DTextDetailFragment fragment, String uuid, int[] positions) {
		fragment.showDownloadFragment(uuid, positions);
	}

	public static BooksItem getBook(DTextDetailFragment fragment) {
		return fragment.book;
	}

	public static void callStartDownload(DTextDetailFragment fragment, String sectionUuid, int[] positions) {
		fragment.startDownload(sectionUuid, positions);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The book id comes from the fragment arguments, which must be present.
        String id = getArguments().getString("SmartEduViewer:Key:Id");
        ViewerDatabaseAdapter db = getDatabaseAdapter();
        book = db.getBooksById(id);
		positionOffset = -1; // 책을 바꿀 때마다 초기화할 것
		titleCountView.setTitle(book.getTitle());
		infoView.setBook(book); 

        // User sections are looked up by book id and the current raw user id; server sections are
        // looked up by book uuid.
        List<UsersSectionItem> list = db.getUsersSections(book.getBookId(), getApplicationManager().getRawUserId());
        List<ServerSectionItem> serverList = db.getServerSections(book.getBookUuid());
        // 마이북스 섹션만 보여준다.
        if (getApplicationManager().isInitialized()) {
        	// Keeps only items whose isMyOwn flag equals "1". For example, flags "1", "0", "1"
        	// leave two items in the list.
        	List<UsersSectionItem> filteredList = new ArrayList<UsersSectionItem>();
        	for (UsersSectionItem bi : list) {
        		if (bi.getIsMyOwn().equals("1")) {
        			filteredList.add(bi);
        		}
        	}
        	list = filteredList;
        }
        // A fresh adapter is built on each call, so any earlier selection or edit mode is dropped.
        gridView.setAdapter(new SectionListAdapter(getActivity(), list, serverList, adapterListener));

        infoView.setOnButtonClickListener(new TitleClickListener(this, id));
		selectAllCheckBox.setOnCheckedChangeListener(new SelectAllToggleListener(this));

		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	// 소개페이지 위치값 구한다.
	private int getPositionOffset() {
		// Counts the sections whose isIntro flag is "1", once per book, and caches the count. With
		// two intro sections the offset is 2, so grid position 0 opens the viewer at position 2. A
		// null section list leaves the offset at 0.
		if (positionOffset < 0) {
			positionOffset = 0;
			List<SectionItem> sectionList = getDatabaseAdapter().getSections(book.getBookId());
			if (sectionList != null) {
				for (SectionItem item : sectionList) {
					if ("1".equals(item.getIsIntro())) {
						positionOffset++;
					}
				}
			}
		}
		return positionOffset;
	}

	/**
	 * A position of -1 sends no position extra; any other value is shifted past the intro
	 * sections.
	 */
	private void openDetailActivity(String sectionUuid, int position) {
		Intent intent = new Intent(getActivity(), ViewerActivity2.class);
		intent.putExtra("SmartEduViewer:Key:Id", sectionUuid);
		if (position != -1) {
			intent.putExtra("SmartEduViewer:Key:Position", position + getPositionOffset());
		}
		// Started through the activity with request code 2, so the result is delivered to the
		// activity's onActivityResult rather than to this fragment.
		getActivity().startActivityForResult(intent, 2);
    }

	/**
	 * Hides the edit bar first, then takes the selected items from resetSelections and removes
	 * them off the main thread.
	 */
	public void deleteSelected() {
		// The tag is "sticky" while the edit bar is shown and an empty string when it is hidden.
		editLayout.setTag("");
		editLayout.setVisibility(View.GONE);
		SectionListAdapter sla = ((SectionListAdapter)gridView.getAdapter());
		List<UsersSectionItem> list = sla.resetSelections();
		new RemoveSectionsTask(list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void hideEditBar() {
		editLayout.setTag("");
		editLayout.setVisibility(View.GONE);
		((SectionListAdapter)gridView.getAdapter()).setEditMode(false);
	}

	public void showEditBar() {
		((SectionListAdapter)gridView.getAdapter()).setEditMode(true);
		editLayout.setTag("sticky");
		editLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * As an inner class it uses the fragment's getActivity, getString and gridView, so the
	 * fragment must still be attached when the callbacks run.
	 */
	class RemoveSectionsTask extends AsyncTask<Integer, Integer, Integer> {

		public List<UsersSectionItem> sections;

		public RemoveSectionsTask(List<UsersSectionItem> items) {
			this.sections = items;
		}

		@Override
		public Integer doInBackground(Integer... params) {
			EbookImporter importer = EbookImporter.getInstance(getActivity());
			int counter = 0;
			while (counter < sections.size()) {
				// Progress is published before each removal, so with three sections the dialog
				// shows 1/3, 2/3 and 3/3 as each one starts.
				publishProgress(counter+1);
				importer.removeSection(sections.get(counter));
				counter += 1;
			}
			return sections.size();
		}

		@Override
		public void onPostExecute(Integer result) {
			ViewerProgressDialog.dismissProgress();
			// Leaves edit mode and redraws the grid after every removal has finished.
			SectionListAdapter adapter = (SectionListAdapter)gridView.getAdapter();
			adapter.setEditMode(false);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			String msg = getString(R.string.view_progress_message_remove_section) + " (" + values[0] + "/" + sections.size() + ")";
			// showProgress is called on every update with the rebuilt count message, and
			// onPostExecute dismisses the dialog.
			ViewerProgressDialog.showProgress(getActivity(), -1, msg);
		}
	}

	private void configureActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		View custom = actionBar.getCustomView();
		// The title and icons are set only when the custom view is an ActionBarView2; any other
		// action bar is left as it is.
		if (custom instanceof ActionBarView2) {
			ActionBarView2 actionBarView = (ActionBarView2) custom;
			actionBarView.setTitle(R.string.action_title_detail);
			actionBarView.setIcon(android.R.id.home, R.drawable.bt_back_white);
			actionBarView.setIcon(android.R.id.icon1, R.drawable.ic_book_delete);
			// Clicks on the home and icon1 icons arrive in onClick below.
			actionBarView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Home finishes the whole activity, icon1 turns edit mode on, cancel turns it off, and OK
		// deletes the selected sections.
		switch(v.getId()) {
			case android.R.id.home:
				getActivity().finish();
				break;
			case android.R.id.icon1:
				showEditBar();
				break;
			case R.id.button_cancel:
				hideEditBar();
				break;
			case R.id.button_ok:
				deleteSelected();
				break;
			default:
				break;
		}
	}
}
