/*
 * Lists the current user's RECORD annotations for one book, whose uuid comes from the fragment
 * arguments, with select-all, delete and tap-to-open listeners wired in onViewCreated. The
 * adapter's chosen set is emptied when the fragment pauses. Its selection is cleared when the
 * fragment stops being visible to the user, so a later delete doesn't act on items picked earlier.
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

import app.annotation.view.AnnotationListAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class RecordFragment extends Fragment implements Reloadable
{
	public ListView listView;

	public static ListView getListView(RecordFragment fragment)
	{
		return fragment.listView;
	}

	@Override
	public void onPause()
	{
		// Requires that loadRecords has already set an adapter; the chosen set is emptied before
		// the superclass pause runs.
		AnnotationListAdapter adapter = (AnnotationListAdapter) listView.getAdapter();
		adapter.clearAnnotations();

		super.onPause();
	}

	@Override
	public void reload()
	{
		loadRecords();
	}

	public void loadRecords()
	{
		String uuid = getArguments().getString("SmartEduViewer:Key:Uuid");
		String userId = AppManager.getInstance(getActivity()).getRawUserId();

		List<AnnotationItem> list = ViewerDatabaseAdapter.obtain(getActivity()).getAnnotations(userId, uuid,
				EBookAnnotation.Type.RECORD.toString(), true);
		// Each load builds a new adapter, discarding any earlier chosen set.
		listView.setAdapter(new AnnotationListAdapter(getActivity(), uuid, list, getFragmentManager()));
		listView.setOnItemClickListener(new RecordItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_record, container, false);
		listView = (ListView) view.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		loadRecords();
		CheckBox c = (CheckBox) view.findViewById(R.id.checkbox_all);
		c.setOnCheckedChangeListener(new SelectAllCheckListener(this));
		view.findViewById(R.id.textview_all).setOnClickListener(new SelectAllTextClickListener(this, view));
		view.findViewById(R.id.button_del).setOnClickListener(new RecordDeleteListener(this));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before onCreateView, so listView and its adapter are
		// checked for null first.
		if (!isVisibleToUser && listView != null)
		{
			AnnotationListAdapter adapter = (AnnotationListAdapter) listView.getAdapter();
			if (adapter != null)
			{
				adapter.clearSelection();
			}
		}
	}
}
