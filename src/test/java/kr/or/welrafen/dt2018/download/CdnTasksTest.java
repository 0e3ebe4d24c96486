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

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.io.model.CdnDownloadResponse;
import kr.or.welrafen.dt2018.io.model.CdnListUpResponse;
import kr.or.welrafen.dt2018.io.model.CdnUploadPutResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CdnTasksTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int status = 200;
    private String reply;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            requests.add(x.getRequestMethod() + " " + x.getRequestURI() + " "
                    + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        System.setProperty("server.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("server.base");
    }

    private <T> T run(AsyncTask<String, Void, T> task, List<T> got, String argument) throws Exception {
        task.execute(argument);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        return got.get(0);
    }

    private CdnListUpResponse list(String uuid) throws Exception {
        List<CdnListUpResponse> got = new ArrayList<>();
        return run(new CdnListTask(activity, got::add), got, uuid);
    }

    @Test
    public void listsTheFilesOfAPdfFolder() throws Exception {
        reply = "{\"result_code\":\"200\",\"result_msg\":\"ok\",\"path\":\"9999/abc\",\"list\":[{\"name\":\"p1.png\",\"size\":\"12\",\"type\":\"file\"}]}";
        CdnListUpResponse data = list("pdf:uuid:abc");
        assertEquals("p1.png", data.list.get(0).name);
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /listup "));
        assertTrue(requests.get(0), requests.get(0).contains("userid=YOUR_CDN_USER_ID"));
        assertTrue(requests.get(0), requests.get(0).contains("path=9999%2Fabc"));
    }

    @Test
    public void anErrorAnswerStillHandsBackItsCode() throws Exception {
        status = 404;
        reply = "{\"result_code\":\"404\",\"result_msg\":\"no folder\"}";
        assertEquals("404", list("abc").result_code);
    }

    @Test
    public void uploadsTheFileBodyAndDownloadsByPath() throws Exception {
        File page = new File(activity.getCacheDir(), "p1.png");
        Files.write(page.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        reply = "{\"result_code\":\"200\",\"filename\":\"abc\",\"subpath\":\"9999\"}";
        List<CdnUploadPutResponse> up = new ArrayList<>();
        assertEquals("abc", run(new CdnUploadTask(activity, page, up::add), up, "pdf:uuid:abc").filename);
        assertEquals("PUT /uploadput?userid=YOUR_CDN_USER_ID&passwd=YOUR_CDN_PASSWORD&subpath=9999&filename=abc PNGDATA", requests.get(0));

        reply = "{\"result_code\":\"200\",\"path\":\"9999/abc/p1.png\"}";
        List<CdnDownloadResponse> down = new ArrayList<>();
        assertEquals("9999/abc/p1.png", run(new CdnDownloadTask(activity, down::add), down, "9999/abc/p 1.png").path);
        assertTrue(requests.get(1), requests.get(1).startsWith("GET /download?") && requests.get(1).contains("path=9999%2Fabc%2Fp+1.png"));
    }
}
