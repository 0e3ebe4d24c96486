/*
 * Deletes the annotations from the memo list's getAnnotationList, in three places. Their database
 * rows go first, then their rows in the list adapter, which is refreshed once after all removals.
 * Last, the viewer fragment found by its tag deletes the same items from the open book.
 */
package app.setting;

import android.view.View;

import java.util.List;

import app.annotation.view.AnnotationAdapter2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * 주석 삭제 클릭 처리를 담당한다.
 */
public class DeleteAnnotationListener implements View.OnClickListener {

    public final MemoFragment fragment;

    /**
     * {@link #DeleteAnnotationListener}객체를 생성한다.
     *
     * @param fragment MemoFragment
     */
    public DeleteAnnotationListener(MemoFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AnnotationAdapter2 adapter = (AnnotationAdapter2) MemoFragment.getMemoList(fragment).getAdapter();
        List<AnnotationItem> selectedList = adapter.getAnnotationList();
        // The database is told first, so the stored annotations are gone even if no viewer is
        // open.
        ViewerDatabaseAdapter.obtain(fragment.getActivity()).deleteAnnotations(adapter.getAnnotationList());
        for (AnnotationItem item : selectedList) {
            adapter.remove(item);
        }
        // One notify after the loop redraws the list once rather than per item.
        adapter.notifyDataSetChanged();

        ViewerFragment viewer = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string.tag_fragment_viewer));
        // Without an attached viewer, only the database and the list change.
        if (viewer != null) {
            viewer.deleteAnnotations(selectedList);
        }
    }
}
