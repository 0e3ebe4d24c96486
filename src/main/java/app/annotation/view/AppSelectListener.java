/*
 * Handles a tap on a recommended app's select area by toggling the app in the adapter's selection
 * lists, then updating the live checked set and the owner's count. Initially selected packages
 * toggle in the unchecked list, and other apps toggle in the added-apps list.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;

public class AppSelectListener implements View.OnClickListener {
    public final RecommendAppAdapter adapter;
    public final String packageName;
    public final CmntMsgAppList.AppEle app;

    public AppSelectListener(RecommendAppAdapter adapter, String packageName, CmntMsgAppList.AppEle app) {
        this.adapter = adapter;
        this.packageName = packageName;
        this.app = app;
    }

    public void onClick(View view) {
        // For an initially selected package, the first tap adds it to checkedPackages and removes
        // it from originalPackages, which counts down. A second tap works only while the adapter
        // is enabled; it reverses both steps and counts up.
        if (RecommendAppAdapter.getSelectedPackages(adapter).contains(packageName)) {
            if (!RecommendAppAdapter.getCheckedPackagesOf(adapter).contains(packageName)) {
                RecommendAppAdapter.getCheckedPackagesOf(adapter).add(packageName);
            } else {
                if (!RecommendAppAdapter.isEnabled(adapter)) {
                    return;
                }
                RecommendAppAdapter.getCheckedPackagesOf(adapter).remove(packageName);
            }
        } else {
            if (!RecommendAppAdapter.getSelectedAppsOf(adapter).contains(app)) {
                if (!RecommendAppAdapter.isEnabled(adapter)) {
                    return;
                }
                RecommendAppAdapter.getSelectedAppsOf(adapter).add(app);
            } else {
                RecommendAppAdapter.getSelectedAppsOf(adapter).remove(app);
            }
        }
        // Each early return skips notifyDataSetChanged. The listener must be non-null here,
        // because it is called without a check.
        if (RecommendAppAdapter.getOriginalPackages(adapter).contains(packageName)) {
            RecommendAppAdapter.getOriginalPackages(adapter).remove(packageName);
            RecommendAppAdapter.getListenerOf(adapter).onFinished(false);
        } else {
            if (!RecommendAppAdapter.isEnabled(adapter)) {
                return;
            }
            RecommendAppAdapter.getOriginalPackages(adapter).add(packageName);
            RecommendAppAdapter.getListenerOf(adapter).onFinished(true);
        }
        adapter.notifyDataSetChanged();
    }
}
