/*
 * Shows the table tags for the book named by the uuid argument, read from the viewer database.
 * When there are no table tags, it checks for stored multimedia tags; if those are missing too, it
 * asks the viewer fragment to start its multimedia search. reload rereads the table tags later and
 * replaces the adapter. onCreateView must run first, since onViewCreated and reload both use
 * tagList.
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
import kr.or.welrafen.smartedu.vc.ui.item.TableAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.TagItem;

public class TagListFragment2 extends Fragment implements Reloadable {

    /**
     * Set in onViewCreated from the arguments and reused by reload.
     */
    public String uuid;
    public ListView tagList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);

        tagList = (ListView) view.findViewById(android.R.id.list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must be present; a fragment created without them throws here.
        uuid = getArguments().getString("SmartEduViewer:Key:Uuid");

        ViewerDatabaseAdapter dao = ViewerDatabaseAdapter.obtain(getActivity());

        List<TagItem> tagItems = dao.getTableTags(uuid);

        // Looked up by the viewer tag in this fragment's manager; it may be null.
        ViewerFragment viewerFragment = (ViewerFragment) getFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_viewer));
        // Covers both a null and an empty result.
        if (tagItems == null || tagItems.size() < 1) {

            List<TagItem> tagMultimedias = dao.getTagsMultimedia(uuid);

            //
            // Check an existing local stored multimedias.
            //
            if (tagMultimedias == null || tagMultimedias.size() < 1) {

                //
                // Ask the viewer to load the multimedia tags.
                //
                if (viewerFragment != null && !viewerFragment.isLoadingTags()) {
                    // Skipped while the viewer is already loading tags, so no second search
                    // starts. When multimedia tags already exist, nothing starts and the list
                    // stays without an adapter.
                    viewerFragment.startMultimediaSearch();
                }
            }
        } else {
            //
            // Load table of contents data.
            //
            if (viewerFragment == null || !viewerFragment.isLoadingTags()) {
                // The adapter is set only when there is no viewer or it is not loading tags;
                // otherwise the list stays without one here, and reload later sets it
                // unconditionally.
                tagList.setAdapter(new TableAdapter(getActivity(), tagItems, getFragmentManager()));
            }
        }

        // The click listener is attached in every branch, even when no adapter was set.
        tagList.setOnItemClickListener(new TagItemClickListener2(this));
    }

    @Override
    public void reload() {
        //
        // 목차 출력을 위해 목차 리스트를 DB에서 다시 읽어오기
        //
        ViewerDatabaseAdapter dao = ViewerDatabaseAdapter.obtain(getActivity());
        // Unlike onViewCreated, there is no empty or loading check; whatever the database returns
        // goes straight into a new TableAdapter.
        List<TagItem> tagItems = dao.getTableTags(uuid);

        tagList.setAdapter(new TableAdapter(getActivity(), tagItems, getFragmentManager()));
    }
}
