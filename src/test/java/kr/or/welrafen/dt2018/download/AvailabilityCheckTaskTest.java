/*
 * Tests the availability-check AsyncTask against a JDK HttpServer on a free local port that
 * answers 200 for "/up" and 503 for any other path, with no body. check runs the task on one URL,
 * waits for its background work with get(), idles the main looper so the callback posted there
 * delivers its Boolean, and returns the first value received.
 */
package kr.or.welrafen.dt2018.download;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityCheckTaskTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which base then records.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // A length of -1 sends the status with no response body.
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/up") ? 200 : 503, -1);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Returns the first Boolean handed to the callback for this URL.
     */
    private Boolean check(String url) throws Exception {
        List<Boolean> got = new ArrayList<>();
        AvailabilityCheckTask task = new AvailabilityCheckTask(got::add);
        task.execute(new URL(url));
        // Blocks until the background request has finished.
        task.get();
        // The result callback runs on the main looper, so it is idled before got is read.
        shadowOf(Looper.getMainLooper()).idle();
        return got.get(0);
    }

    @Test
    public void aServerAnswering200IsAvailable() throws Exception {
        assertEquals(true, check(base + "/up"));
    }

    @Test
    public void anErrorStatusOrNoServerIsNotAvailable() throws Exception {
        assertEquals(false, check(base + "/down"));
        // Once the server is stopped, even "/up" cannot connect and reports not available.
        server.stop(0);
        assertEquals(false, check(base + "/up"));
    }
}
