/*
 * Puts a BlankPopupView in a FrameLayout and checks that its WebView loads the given URL. It then
 * hands the web view client a studyProtocol onRequest URL carrying URL-encoded JSON for
 * raiseWebView. The request must be handled and must move the WebView up, and the close button
 * must detach the popup.
 */
package kr.or.welrafen.dt2018.popup;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import kr.or.welrafen.dt2018.R;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlankPopupViewTest {

    @Test
    public void pageRequestToRaiseTheWebViewGoesThroughTheAndroidBridge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout popups = new FrameLayout(activity);
        BlankPopupView popup = new BlankPopupView(activity, "https://study.example/page.html", true);
        popups.addView(popup);
        WebView web = BlankPopupView.getWebView(popup);
        assertEquals("https://study.example/page.html", shadowOf(web).getLastLoadedUrl());

        String request = "{\"apiName\":\"raiseWebView\",\"parameters\":{\"raise\":\"100\"},\"callBack\":\"onRaise\"}";
        // The client is called directly, as if the page had navigated to the bridge URL, and it
        // must report the URL as handled.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "studyProtocol://onRequest?data=" + URLEncoder.encode(request, "UTF-8"));
        assertTrue(handled);
        // The move is applied later, so the test waits for a nonzero y.
        runUntil(() -> web.getY() != 0, 2000);
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected y is -(100 * density + 40.5) truncated to int; with density 1 that is (int)
        // -140.5 = -140.
        assertEquals((int) -(100 * density + 40.5f), (int) web.getY());

        // A click on the close button removes the popup from its parent.
        popup.findViewById(R.id.ib_record_popup_close).performClick();
        assertNull(popup.getParent());
    }
}
