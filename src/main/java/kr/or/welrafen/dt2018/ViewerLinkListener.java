/*
 * Passes the id, path and mobile file name of link data selected in the slide dialog unchanged to
 * the viewer's showLinkDataViewUpdate.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.popup.LinkDataSlideDialog;

/**
 * 뷰어에서 링크 데이터를 선택 했을 때 열기 위한 리스너
 */
public class ViewerLinkListener implements LinkDataSlideDialog.OnLinkDataSelectedListener {
    public final ViewerFragment2 viewer;

    public ViewerLinkListener(ViewerFragment2 viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onSelected(String data_id, String data_path, String data_mobile_filename) {
        viewer.showLinkDataViewUpdate(data_id, data_path, data_mobile_filename);
    }
}
