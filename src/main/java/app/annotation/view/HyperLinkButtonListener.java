/*
 * Handles the buttons of the hyperlink attachment dialog held by a HyperLinkListView. OK acts by
 * the view's action: OPEN creates links when at least one item isn't marked DELETE, MODIFY saves
 * links, and DELETE deletes files when at least one item is marked DELETE; the dialog is then
 * dismissed. When the OPEN or DELETE count is zero, a toast is shown and the dialog stays open, as
 * it also does for any other action. Cancel and close only dismiss, and the add-file button calls
 * submit.
 */
package app.annotation.view;

import android.view.View;

import com.rensalor.android.ebook.EBookAnnotation;

import java.util.Set;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

/**
 * 하이퍼링크 첨부자료 다이얼로그의 버튼 클릭 이벤트 리스너.
 */
public class HyperLinkButtonListener implements View.OnClickListener {

    public final HyperLinkListView listView;

    public HyperLinkButtonListener(HyperLinkListView listView) {

        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.button_ok:
                // 다이얼로그 어떤 모드로 열렸느냐에 따라 확인 클릭시 동작을 구분한다.

                // 등록 모드와 수정 모드 구분
                if (HyperLinkListView.getAction(listView).equals(EBookAnnotation.Action.OPEN)) {

                    // 등록할 첨부자료가 없을 경우 처리
                    int insertCount = 0;
                    // Counts items not marked DELETE; for example, with three items of which one
                    // is marked DELETE, insertCount is 2 and links are created.
                    for (int key : (Set<Integer>) HyperLinkListView.getItems(listView).keySet()) {
                        if (((HyperLinkListView.HyperLinkItem) HyperLinkListView.getItems(listView).get(key)).getStatus() != HyperLinkListView.FileStatus.DELETE) {
                            insertCount++;
                        }
                    }

                    if (insertCount > 0) {
                        HyperLinkListView.createLink(listView);
                    } else {
                        AppLog.debugTagged("jdoe", "등록할 첨부자료가 없음");
                        HyperLinkListView.showToast(listView, HyperLinkListView.getString(listView, R.string.view_hyperlink_alert_nodata_insert));
                        return;
                    }

                } else if (HyperLinkListView.getAction(listView).equals(EBookAnnotation.Action.MODIFY)) {
                    HyperLinkListView.saveLinks(listView);

                } else if (HyperLinkListView.getAction(listView).equals(EBookAnnotation.Action.DELETE)) {

                    // 삭제할 첨부자료가 없을 경우
                    int removeCount = 0;
                    // Counts items marked DELETE; if none are marked the count stays 0, a toast is
                    // shown and the dialog stays open.
                    for (int key : (Set<Integer>) HyperLinkListView.getItems(listView).keySet()) {
                        if (((HyperLinkListView.HyperLinkItem) HyperLinkListView.getItems(listView).get(key)).getStatus() == HyperLinkListView.FileStatus.DELETE) {
                            removeCount++;
                        }
                    }

                    if (removeCount > 0) {
                        HyperLinkListView.deleteFiles(listView);
                    } else {
                        AppLog.debugTagged("jdoe", "삭제할 첨부자료가 없음");
                        HyperLinkListView.showToast(listView, HyperLinkListView.getString(listView, R.string.view_hyperlink_alert_nodata_delete));
                        return;
                    }
                } else {
                    // Any other action returns without dismissing the dialog.
                    return;
                }
                // Reached only after a create, save or delete call has been made.
                HyperLinkListView.dismiss(listView);
                break;
            case R.id.button_cancel:
            case R.id.button_close:
                HyperLinkListView.dismiss(listView);
                break;
            case R.id.bt_add_file:
                HyperLinkListView.submit(listView);
                break;
        }
    }
}
