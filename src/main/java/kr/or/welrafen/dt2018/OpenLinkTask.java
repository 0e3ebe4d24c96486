/*
 * Opens a link from the viewer: web URLs go to an external app, and anything else loads into an
 * in-app blank popup.
 */
package kr.or.welrafen.dt2018;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kr.or.welrafen.dt2018.popup.BlankPopupView;

public class OpenLinkTask implements Runnable {
    public final ViewerFragment2 fragment;
    public final String url;

    public OpenLinkTask(ViewerFragment2 fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        LinearLayout popupView;
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
            return;
        }

        popupView = new BlankPopupView(fragment.getActivity(), url, true);
        // The popup gets the fixed tag CEMBlankPopupView and is shown at MATCH_PARENT width and
        // height.
        popupView.setTag("CEMBlankPopupView");
        fragment.showPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
