/*
 * Forwards an annotation picked in the hyperlink fragment to the viewer fragment found by its tag,
 * which moves to it. When no viewer fragment is attached, the selection is ignored.
 */
package app.setting;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationSelectListener implements AnnotationItem.OnAnnotationSelectListener {
    public final HyperlinkFragment fragment;

    public AnnotationSelectListener(HyperlinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnnotationSelected(AnnotationItem item) {
        ViewerFragment viewerFragment = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string.tag_fragment_viewer));
        if (viewerFragment != null) {
            viewerFragment.moveToAnnotation(item);
        }
    }
}
