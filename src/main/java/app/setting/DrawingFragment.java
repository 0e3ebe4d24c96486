/*
 * Lists the current user's DRAWING annotations for one book, whose uuid comes from the fragment
 * arguments. The list view is found in onCreateView and filled in onViewCreated, and reload
 * rebuilds the adapter from the database. The header checkbox, its label and the delete button get
 * listeners that reach the adapter through getListView.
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

import app.annotation.view.AnnotationAdapter3;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class DrawingFragment extends Fragment implements Reloadable
{
	/**
	 * Static accessor used by the listener classes to reach the list view and its adapter.
	 */
	public static ListView getListView(DrawingFragment fragment)
	{
		return fragment.listView;
	}

	public ListView listView;

	@Override
	public void reload()
	{
		loadDrawings();
	}

	public void loadDrawings()
	{
		String uuid = getArguments().getString("SmartEduViewer:Key:Uuid");
		String userId = AppManager.getInstance(getActivity()).getRawUserId();

		List<AnnotationItem> list = ViewerDatabaseAdapter.obtain(getActivity()).getAnnotations(userId, uuid,
				EBookAnnotation.Type.DRAWING.toString(), true);
		// A new adapter replaces the old one on every load, so any selection held by the previous
		// adapter is dropped.
		listView.setAdapter(new AnnotationAdapter3(getActivity(), list, getFragmentManager()));
		listView.setOnItemClickListener(new DrawingItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_drawing, container, false);

		listView = (ListView) view.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Loading happens here, after onCreateView has set listView, so the list view is never
		// null at this point.
		loadDrawings();
		CheckBox c = (CheckBox) view.findViewById(R.id.checkbox_all);
		c.setOnCheckedChangeListener(new DrawingSelectAllCheckListener(this));
		view.findViewById(R.id.textview_all).setOnClickListener(new DrawingSelectAllTextClickListener(this, view));
		view.findViewById(R.id.button_del).setOnClickListener(new DrawingDeleteListener(this));
	}
}
