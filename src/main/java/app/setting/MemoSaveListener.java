/*
 * Saves the apps chosen in the recommended-app popup for the viewer's raw user id, then shows the
 * floating menu again.
 */
package app.setting;

import java.util.List;

import app.annotation.view.RecommendAppView;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;

public class MemoSaveListener implements RecommendAppView.AppSelectListener {
    public final ViewerFragment owner;

    public MemoSaveListener(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAppsSelected(List<CmntMsgAppList.AppEle> longTapApps, List<String> removedIds) {

        ViewerDatabaseAdapter dao = owner.getDatabaseAdapter();

        //
        // 앱 선택 팝업에서 선택 된 앱 목록을 DB에 저장.
        //
        dao.updateAppMenus(owner.getApplicationManager().getRawUserId(), 1, longTapApps, removedIds);

        //
        // 플로팅 메뉴 목록을 새로 가져와표시.
        //
        ViewerFragment.showFloatingMenu(owner);
    }
}
