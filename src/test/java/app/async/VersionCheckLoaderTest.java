/*
 * Runs a local HTTP server that answers the update-check path with XML whose version comes from
 * latest[0], and points the app at it through the server.base system property. It then checks the
 * code loadInBackground gives for each server version against an installed 2.0.1.0. The property
 * is cleared and the server stopped in finally, so later tests do not see them.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckLoaderTest {

    @Test
    public void serverVersionIsComparedPartByPartFromTheFront() throws Exception {
        // A one-element array lets the handler lambda read a value the loop keeps changing.
        String[] latest = new String[1];
        // Port 0 picks a free port, which is read back below to build the base address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dtb/api/appUpdateChk", ex -> {
            byte[] b = ("<APCKResponse><applicationID>VIEWER</applicationID><platform>ANDROID</platform><versionNumber>"
                    + latest[0] + "</versionNumber></APCKResponse>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("server.base", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            kr.or.welrafen.dt2018.core.AppManager.getInstance(app);
            // Sets the installed version name the loader compares against.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.1.0";
            VersionCheckLoader loader = new VersionCheckLoader(app);
            String[][] cases = {{"3.0.0.0", "1"}, {"2.1.0.0", "2"}, {"2.0.1.5", "2"}, {"2.0.1.0", "0"}, {"1.5.9.9", "0"}, {"2.0.0.9", "0"}};
            for (String[] c : cases) {
                latest[0] = c[0];
                // The version string is the assertion message, so a failure names its case.
                assertEquals(c[0], Integer.parseInt(c[1]), (int) loader.loadInBackground());
            }
        } finally {
            System.clearProperty("server.base");
            server.stop(0);
        }
    }
}
