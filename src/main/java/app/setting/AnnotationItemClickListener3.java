/*
 * Moves the viewer to the annotation tapped in the memo list. The tapped row's item comes from the
 * memo list's adapter and goes to the viewer fragment, which is found by its tag in the memo
 * fragment's fragment manager; when no viewer is attached under that tag, the click does nothing.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.AnnotationAdapter2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * 주석 목록 항목 클릭 처리를 담당한다.
 */
public class AnnotationItemClickListener3 implements AdapterView.OnItemClickListener {

    /**
     * The memo fragment whose list and fragment manager are read on every click.
     */
    public final MemoFragment fragment;

    /**
     * {@link #AnnotationItemClickListener3}객체를 생성한다.
     *
     * @param fragment MemoFragment
     */
    public AnnotationItemClickListener3(MemoFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnnotationAdapter2 adapter = (AnnotationAdapter2) MemoFragment.getMemoList(fragment).getAdapter();
        // The viewer is looked up on each click rather than held, so a viewer replaced after this
        // listener was made is still found.
        ViewerFragment viewer = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string.tag_fragment_viewer));
        if (viewer != null) {
            viewer.moveToAnnotation((AnnotationItem) adapter.getItem(position));
        }
    }
}
