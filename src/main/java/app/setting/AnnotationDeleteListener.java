/*
 * Deletes the annotations selected in the hyperlink fragment's list. It removes their database
 * records, then the hyperlink files of each one, then each existing annotation file, and drops
 * each item from the list adapter. Finally it tells the viewer fragment, if one is attached under
 * its tag, to remove them from the page. All of this runs on the click's thread in that order, so
 * the list is redrawn only after the stored data is gone.
 */
package app.setting;

import android.view.View;

import java.io.File;
import java.util.List;

import app.annotation.view.AnnotationListAdapter3;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;
import kr.or.welrafen.smartedu.vc.ui.item.ProviderItem;

public class AnnotationDeleteListener implements View.OnClickListener {
    public final HyperlinkFragment fragment;

    public AnnotationDeleteListener(HyperlinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnnotationListAdapter3 adapter = (AnnotationListAdapter3) HyperlinkFragment.getListView(fragment).getAdapter();
        List<AnnotationItem> items = adapter.getSelectedItems();
        ViewerDatabaseAdapter viewerDatabaseAdapter = ViewerDatabaseAdapter.obtain(fragment.getActivity());
        viewerDatabaseAdapter.deleteAnnotations(adapter.getSelectedItems());
        AppManager appMgr = AppManager.getInstance(fragment.getActivity());

        String userId = appMgr.getRawUserId();
        // Bundle.getString gives null when the key is absent, and that null is then passed as the
        // book id to deleteAnnoHyperLinkFiles.
        String bookUuid = fragment.getArguments().getString("SmartEduViewer:Key:Uuid");

        for (AnnotationItem item : items) {
            ProviderItem providerItem = item;
            String annoId = providerItem.getId();

            ViewerDatabaseAdapter.obtain(fragment.getActivity())
                    .deleteAnnoHyperLinkFiles(userId, bookUuid, annoId);
        }

        for (AnnotationItem item : items) {
            File file = new File(item.getAnnoFile());
            // Only a file that exists is deleted. The result of delete is ignored, so a file that
            // fails to delete still has its item removed from the list.
            if (file.exists()) {
                file.delete();
            }
            adapter.remove(item);
        }
        adapter.notifyDataSetChanged();

        ViewerFragment viewerFragment = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string.tag_fragment_viewer));

        // Without a viewer fragment the page is left as it is, though the stored data and the list
        // are already updated.
        if (viewerFragment != null) viewerFragment.deleteAnnotations(items);
    }
}
