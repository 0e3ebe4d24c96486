/*
 * Deletes the drawings selected in the drawing list in three steps: first the database rows, then
 * their stored files, and finally the engine's annotations through the viewer fragment if it is
 * present. Items leave the adapter one by one, and the list view is refreshed once after the loop.
 */
package app.setting;

import android.view.View;

import java.io.File;
import java.util.List;

import app.annotation.view.AnnotationAdapter3;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class DrawingDeleteListener implements View.OnClickListener
{
	public final DrawingFragment fragment;

	public DrawingDeleteListener(DrawingFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		AnnotationAdapter3 adapter = (AnnotationAdapter3) DrawingFragment.getListView(fragment).getAdapter();
		List<AnnotationItem> items = adapter.getSelectedItems();

		// ~ Database
		ViewerDatabaseAdapter.obtain(fragment.getActivity()).deleteAnnotations(adapter.getSelectedItems());

		// ~ File
		for (AnnotationItem item : items)
		{
			String uuid = fragment.getArguments().getString("SmartEduViewer:Key:Uuid");
			BookStorage storage = AppManager.getInstance(fragment.getActivity()).getStorage();
			// The file path is built by appending the item's stored file name directly to the
			// contents directory's string form.
			File f = new File(storage.getContentsDir(uuid) + item.getAnnoFile());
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
		// When no viewer fragment is found under the viewer tag, this step is skipped and the
		// engine annotations are left untouched.
		if (viewer != null)
		{
			viewer.deleteAnnotations(items);
		}
	}
}
