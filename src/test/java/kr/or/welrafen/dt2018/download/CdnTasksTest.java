/*
 * Tests the CDN list task against a local JDK HttpServer whose status and body come from the
 * status and reply fields, so each test sets them before its request. The server's base URL is
 * published in the "server.base" system property during each test and cleared afterwards. run
 * executes a task, waits for it, idles the main looper, and insists the callback fired exactly
 * once before returning its value.
 */
package kr.or.welrafen.dt2018.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.io.model.CdnListUpResponse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CdnTasksTest {
    private HttpServer server;
    /**
     * Built when JUnit makes the test instance, so each test has its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Requests answer 200 unless a test sets another status.
     */
    private int status = 200;
    /**
     * The reply body must be set by the test before any request reaches the server.
     */
    private String reply;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The body is sent as UTF-8 bytes, with its byte length as the content length.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        // The task reads its server from this property, so it points to this test's port.
        System.setProperty("server.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        // Clearing the property keeps the port from leaking into later tests.
        System.clearProperty("server.base");
    }

    /**
     * Runs the task with one argument and returns the single value its callback received.
     */
    private <T> T run(AsyncTask<String, Void, T> task, List<T> got, String argument) throws Exception {
        task.execute(argument);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback is required, so neither a missing nor a repeated call passes.
        assertEquals(1, got.size());
        return got.get(0);
    }

    private CdnListUpResponse list(String uuid) throws Exception {
        List<CdnListUpResponse> got = new ArrayList<>();
        return run(new CdnListTask(activity, got::add), got, uuid);
    }

    @Test
    public void anErrorAnswerStillHandsBackItsCode() throws Exception {
        status = 404;
        reply = "{\"result_code\":\"404\",\"result_msg\":\"no folder\"}";
        // Even with HTTP status 404, the JSON body is parsed and its result_code "404" comes back.
        assertEquals("404", list("abc").result_code);
    }
}
