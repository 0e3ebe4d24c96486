/*
 * Drives the web-page view against a local JDK HTTP server. One path answers with a redirect,
 * another with an empty success, and no handler is registered for any other path. The test checks
 * two outcomes: a followed redirect leaves the view's web child with the final address as its last
 * loaded URL, and an address the server doesn't know makes the view leave its parent and show a
 * dialog.
 */
package app.annotation.view;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import kr.or.welrafen.dt2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EdunetViewTest {

    @Test
    public void recommendedLinkOpensWhereItLeadsAndAMissingOneClosesTheView() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from the server
        // address when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A 302 with length -1 sends no body, so the page is only reached if the view follows the
        // Location header to /page.
        server.createContext("/rec", ex -> { ex.getResponseHeaders().add("Location", "/page"); ex.sendResponseHeaders(302, -1); ex.close(); });
        server.createContext("/page", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            root.addView(new EdunetView(activity, base + "/rec"));
            // Waits for either outcome: the view has removed itself, or it has added children of
            // its own. The assertions that follow then decide which one happened.
            runUntil(() -> root.getChildCount() == 0 || ((EdunetView) root.getChildAt(0)).getChildCount() > 0, 10000);
            WebView web = root.findViewById(R.id.edunetWebView);
            assertNotNull(web);
            assertEquals(base + "/page", shadowOf(web).getLastLoadedUrl());

            root.removeAllViews();
            root.addView(new EdunetView(activity, base + "/missing"));
            // No context is registered for /missing, so the JDK server answers 404, and the view
            // is expected to take itself out of the frame.
            runUntil(() -> root.getChildCount() == 0, 10000);
            assertEquals(0, root.getChildCount());
            assertNotNull(ShadowDialog.getLatestDialog());
        } finally {
            // Stopping with a delay of 0 shuts the server at once, and the finally block runs it
            // even when an assertion fails.
            server.stop(0);
        }
    }
}
