/*
 * Click handler that builds a view intent from the app entry's Android link and starts it through
 * the adapter's context. If no installed activity can open the link, the failure is only logged
 * and the user sees nothing.
 */
package app.annotation.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;

/**
 * Opens the row's store link (its android link url) for an app that is not installed.
 */
public class AppDownloadListener implements View.OnClickListener {
    public final RecommendAppAdapter adapter;
    public final CmntMsgAppList.AppEle appInfo;

    public AppDownloadListener(RecommendAppAdapter adapter, CmntMsgAppList.AppEle appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    public void onClick(View view) {
        try {
            // Uri.parse does not validate the text, so a link that no app can open shows up only
            // as the ActivityNotFoundException below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getAndroidLinkUrl()));
            adapter.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("TAG", "onClick : ActivityNotFoundException / AppDownloadListener");
        }
    }
}
