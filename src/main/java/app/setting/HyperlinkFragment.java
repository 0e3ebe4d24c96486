/*
 * Shows one e-book's hyperlink annotations for the current user, with select-all and delete
 * controls. onCreateView keeps the ListView, and onViewCreated loads rows from the viewer database
 * and wires the checkbox, label and delete button to listeners. The rows report check changes
 * through selectListener. reload repeats the load.
 */
package app.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rensalor.android.ebook.EBookAnnotation;

import java.util.List;

import app.annotation.view.AnnotationListAdapter3;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class HyperlinkFragment extends Fragment implements Reloadable
{
	// 하이퍼링크뷰의 체크클릭 리스너
	public AnnotationItem.OnAnnotationSelectListener selectListener;

	// 하이퍼링크 리스트뷰
	public ListView listView;

	
	/**
	 * The select listener is created once per fragment and passed to every adapter loadAnnotations
	 * builds, so rows keep reporting to the same object across reloads.
	 */
	public HyperlinkFragment()
	{
		selectListener = new AnnotationSelectListener(this);
	}

	/**
	 * Static accessor for listeners in this package; it returns null before onCreateView has run.
	 */
	public static ListView getListView(HyperlinkFragment fragment)
	{
		return fragment.listView;
	}

	/**********************************************************
	 * ListView Helper
     **********************************************************/

	public void loadAnnotations()
	{
		// The fragment must carry arguments with the e-book uuid key; with none, the next line
		// throws.
		Bundle arguments = getArguments();

		String ebookId = arguments.getString("SmartEduViewer:Key:Uuid");
		String userId = AppManager.getInstance(getActivity()).getRawUserId();

		List<AnnotationItem> items;
		ViewerDatabaseAdapter databaseAdapter = ViewerDatabaseAdapter.obtain(getActivity());
		// Only hyperlink-type annotations are fetched; the final flag is passed as true.
		items = databaseAdapter.getAnnotations(userId, ebookId, EBookAnnotation.Type.HYPERLINK.toString(), true);

		// Unlike the bookmark list, this adapter also receives the select listener and the user
		// and e-book ids.
		listView.setAdapter(new AnnotationListAdapter3(getActivity(), items, selectListener, getFragmentManager(), userId, ebookId));
		listView.setOnItemClickListener(new AnnotationItemClickListener2(this));
	}

	/**********************************************************
	 * Lifecycle
     **********************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_hyperlink, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		
		return rootView;
	}

	/**
	 * Loading waits until here because loadAnnotations uses listView, which is set in
	 * onCreateView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// 하이퍼링크 데이터 로딩
		loadAnnotations();

		// 전체체크
		((CheckBox) view.findViewById(R.id.checkbox_all)).setOnCheckedChangeListener(new ListCheckListener(this));

		// 전체체크 텍스트 클릭
		view.findViewById(R.id.textview_all).setOnClickListener(new CheckAllListener(this, view));

		// 하이퍼링크 삭제
		view.findViewById(R.id.button_del).setOnClickListener(new AnnotationDeleteListener(this));
	}

	/**
	 * Rebuilds the adapter from the database, dropping any checks made before.
	 */
	@Override
	public void reload()
	{
		loadAnnotations();
	}
}
