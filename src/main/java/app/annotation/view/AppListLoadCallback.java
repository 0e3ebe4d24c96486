/*
 * Receives one loaded page of the app list, stores its next page number on the owning view unless
 * that number is "0", and appends the page's apps to the list's adapter, which must be a
 * RecommendAppAdapter for the cast to hold.
 */
package app.annotation.view;

import java.util.List;

import app.async.AppListTask;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;

public class AppListLoadCallback implements AppListTask.AppListCallback {

    public final RecommendAppView owner;

    public AppListLoadCallback(RecommendAppView owner) {
        this.owner = owner;
    }

    public void onResult(CmntMsgAppList.CmntMsgDataAppList appList) {
        if (!"0".equals(appList.getData().getNextPageNo())) {
            RecommendAppView.setPageIndex(owner, appList.getData().getNextPageNo());
        }
        List<CmntMsgAppList.AppEle> appInfoList = appList.getDataList();
        // A null data list leaves the adapter and its rows untouched.
        if (appInfoList != null) {
            RecommendAppAdapter adapter = (RecommendAppAdapter) RecommendAppView.getAppList(owner).getAdapter();
            adapter.addAll(appInfoList);
            adapter.notifyDataSetChanged();
        }
    }
}
