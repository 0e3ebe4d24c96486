/*
 * Forwards a tap on an app row to the adapter's listener as that row's package name; with no
 * listener set, the tap does nothing.
 */
package app.annotation.view;

import android.view.View;

public class AppOpenListener implements View.OnClickListener {
    public final RecommendAppAdapter adapter;
    public final String packageName;

    public AppOpenListener(RecommendAppAdapter adapter, String packageName) {
        this.adapter = adapter;
        this.packageName = packageName;
    }

    public void onClick(View view) {
        if (RecommendAppAdapter.getListenerOf(adapter) != null) {
            RecommendAppAdapter.getListenerOf(adapter).onMessage(packageName);
        }
    }
}
