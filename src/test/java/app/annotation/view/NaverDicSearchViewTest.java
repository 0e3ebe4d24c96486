package app.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import kr.or.welrafen.dt2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NaverDicSearchViewTest {

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    @Test
    public void signedSearchShowsTheDictionaryEntries() throws Exception {
        String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dic/time", ex -> send(ex, String.valueOf(System.currentTimeMillis())));
        server.createContext("/welrafenDigitalBook/search/kdicSearch.xml", ex -> {
            query[0] = ex.getRequestURI().getRawQuery();
            send(ex, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><meta><timezone>Asia/Seoul</timezone></meta><result>"
                    + "<status><code>200</code><message>OK</message></status><total>1</total><start>1</start><query>cell</query>"
                    + "<terms><term>cell</term></terms><termCount>1</termCount><itemCount>1</itemCount><items><item>"
                    + "<destinationLink>http://dic/entry?q=cell</destinationLink><body>The unit of life.</body><source>list</source>"
                    + "<dicType>28</dicType><entryName>cell</entryName><imageUrl></imageUrl><thumbCount>0</thumbCount></item></items></result></message>");
        });
        server.start();
        System.setProperty("server.base", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("dic.api.key", "test-key");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NaverDicSearchView view = new NaverDicSearchView(activity);
            activity.setContentView(view);
            ((EditText) view.findViewById(R.id.edittext_search)).setText("cell");
            view.findViewById(R.id.button_search).performClick();
            TextView count = view.findViewById(R.id.textview_count);
            for (int i = 0; i < 100 && count.getText().length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("1 / 1", count.getText().toString());
            assertEquals(1, ((ListView) view.findViewById(android.R.id.list)).getAdapter().getCount());
            assertTrue(query[0], query[0].contains("q=cell") && query[0].matches(".*&msgpad=\\d+&md=[0-9a-f]{40}"));
        } finally {
            System.clearProperty("server.base");
            server.stop(0);
        }
    }
}
