/*
 * Handles the page-go box. Entering a page number refreshes the viewer's popups and then moves to
 * that page; closing the box hides the soft keyboard from the focused view.
 */
package app.setting;

import app.annotation.view.PageGoView;
import app.util.AppUtil;

/**
 * 페이지 이동 클릭 listener를 정의한다.
 */
public class ViewerSearchListener implements PageGoView.PageGoListener {

    public final ViewerFragment viewer;

    /**
     * ViewerSearchListener 객체를 생성한다.
     *
     * @param viewer ViewerFragment
     */
    public ViewerSearchListener(ViewerFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onPageGo(String pageNumber) {
        // Popups are refreshed before the move, not after.
        ViewerFragment.refreshPopups(viewer, true);
        ViewerFragment.moveToInputPageNum(viewer, pageNumber);
    }

    @Override
    public void onClose() {
        AppUtil.hideKeyboard(viewer.getActivity(), viewer.getActivity().getCurrentFocus());
    }
}
