/*
 * Shows the multimedia tags of the book whose uuid is in the arguments. onViewCreated fills the
 * list from the database, or asks the viewer fragment to start a multimedia search when neither
 * multimedia nor table tags exist. reload queries again and replaces the adapter.
 */
package app.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.MultimediaAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.TagItem;

/**
 * 디지털 교과서의 멀티미디어 탭 목록.
 *
 */
public class TagListFragment extends Fragment implements Reloadable {
	public ListView tagList;
	/**
	 * Set in onViewCreated, and reload relies on it, so reload must come after the view is
	 * created.
	 */
	public String bookUuid;

	@Override
	public void reload() {
		ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(getActivity());
		List<TagItem> list = db.getTagsMultimedia(bookUuid);
		tagList.setAdapter(new MultimediaAdapter(getActivity(), list, getFragmentManager()));
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_multimedia, container, false);
		tagList = (ListView) v.findViewById(android.R.id.list);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		bookUuid = getArguments().getString("SmartEduViewer:Key:Uuid");
		ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(getActivity());
		List<TagItem> list = db.getTagsMultimedia(bookUuid);

		ViewerFragment f
			= (ViewerFragment) getFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_viewer));

		if (list == null || list.size() < 1) {
			List<TagItem> tables = db.getTableTags(bookUuid);
			// The search starts only when the viewer exists and is not already loading tags, so no
			// second search starts while one is loading.
			if ((tables == null || tables.size() < 1) && (f != null && !f.isLoadingTags())) {
				f.startMultimediaSearch();
			}
		} else {
			// Existing tags are shown unless the viewer is still loading them; in that case the
			// list keeps no adapter until reload.
			if (f == null || !f.isLoadingTags()) {
				tagList.setAdapter(new MultimediaAdapter(getActivity(), list, getFragmentManager()));
			}
		}
		tagList.setOnItemClickListener(new TagItemClickListener(this));
	}
}
