package app.setting;

import app.annotation.view.ToolbarContainer;
import kr.or.welrafen.dt2018.R;

/**
 * 툴바 상태가 변경될 때 검색 보조 팝업을 여는 listener를 정의한다.
 */
public class PopupSelectListener implements ToolbarContainer.ToolbarStateListener {

    public final ViewerFragment fragment;


    /**
     * PopupSelectListener 객체를 생성한다.
     *
     * @param viewerFragment ViewerFragment
     */
    public PopupSelectListener(ViewerFragment viewerFragment) {
        this.fragment = viewerFragment;
    }

    /*
     * (non-Javadoc)
     * @see app.annotation.view.ToolbarContainer.ToolbarStateListener#onToolbarStateChanged(int, int)
     */
    @Override
    public void onToolbarStateChanged(int fromState, int toState) {
        // Only a change from state 1 to state 1 opens the search sub popup. All other state
        // changes are ignored.
        if (1 == toState && 1 == fromState) {
            fragment.dismissPopup(fragment.findView(fragment.getString(R.string.tag_popup_search_sub)));
        }
    }
}
