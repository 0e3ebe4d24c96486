/*
 * Reacts to recommended-app rows. onMessage opens an app by its package name. onFinished keeps the
 * owner's selection count, its label and the adapter's enabled flag in step after each checkbox
 * toggle.
 */
package app.annotation.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import kr.or.welrafen.dt2018.R;

public class RecommendAppListener implements RecommendAppView.RecommendListener {

    public final RecommendAppView owner;

    public RecommendAppListener(RecommendAppView owner) {
        this.owner = owner;
    }

    public void onMessage(String packagename) {
        try {
            // A package with no launch intent, or whose launch fails with
            // ActivityNotFoundException, is sent to its store details page instead.
            Intent intent = owner.getContext().getPackageManager().getLaunchIntentForPackage(packagename);

            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packagename));
                owner.getContext().startActivity(intent);
            } else {
                owner.getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException ex) {
            Log.e("TAG", "RecommendAppView : ActivityNotFoundException / RecommendAppView");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packagename));
            owner.getContext().startActivity(intent);
        }
    }

    public void onFinished(boolean checked) {
        RecommendAppView.setCurrentCount(owner, checked
                ? RecommendAppView.getCurrentCount(owner) + 1
                : RecommendAppView.getCurrentCount(owner) - 1);
        // The label shows the count and the threshold, each minus one; with a count of 3 and a
        // threshold of 6 it is formatted with 2 and 5.
        RecommendAppView.getCountText(owner)
                .setText(owner.getContext().getString(R.string.view_dialog_title_floating_count,
                        RecommendAppView.getCurrentCount(owner) - 1,
                        RecommendAppView.getVisibleThreshold(owner) - 1));
        RecommendAppAdapter adapter = (RecommendAppAdapter) RecommendAppView.getAppList(owner).getAdapter();
        // With a threshold of 6, a check that raises the count from 5 to 6 disables the adapter,
        // and an uncheck back to 5 enables it again.
        if (RecommendAppView.getCurrentCount(owner) >= RecommendAppView.getVisibleThreshold(owner)) {
            adapter.setEnabled(false);
        } else {
            adapter.setEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }
}
