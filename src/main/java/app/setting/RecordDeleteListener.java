/*
 * Deletes the recordings chosen in the record list in order: database rows first, then each
 * recording file under the book's contents directory, then the adapter entries, and finally the
 * engine's annotations through the viewer fragment if present. The chosen items are the adapter's
 * getAnnotations set, which SelectAllCheckListener loads and clears.
 */
package app.setting;

import android.view.View;

import java.io.File;
import java.util.List;

import app.annotation.view.AnnotationListAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class RecordDeleteListener implements View.OnClickListener
{
	public final RecordFragment fragment;

	public RecordDeleteListener(RecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		AnnotationListAdapter adapter = (AnnotationListAdapter) RecordFragment.getListView(fragment).getAdapter();
		List<AnnotationItem> items = adapter.getAnnotations();

		// ~ Database
		ViewerDatabaseAdapter.obtain(fragment.getActivity()).deleteAnnotations(adapter.getAnnotations());

		// ~ File
		for (AnnotationItem item : items)
		{
			String uuid = fragment.getArguments().getString("SmartEduViewer:Key:Uuid");
			BookStorage storage = AppManager.getInstance(fragment.getActivity()).getStorage();
			// The stored file name is resolved as a child of the contents directory.
			File f = new File(storage.getContentsDir(uuid), item.getAnnoFile());
			if (f.exists())
			{
				f.delete();
			}
			adapter.remove(item);
		}

		adapter.notifyDataSetChanged();

		// ~ Engine
		ViewerFragment viewer = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(
				fragment.getString(R.string.tag_fragment_viewer));
		// With no viewer fragment under the tag, engine annotations are left as they are.
		if (viewer != null)
		{
			viewer.deleteAnnotations(items);
		}
	}
}
