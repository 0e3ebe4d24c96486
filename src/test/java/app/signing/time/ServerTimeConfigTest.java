package app.signing.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.signing.UrlSigner;

import org.junit.Test;

public class ServerTimeConfigTest {

    @Test
    public void urlIsSignedAtTheServerClock() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dic/time", ex -> {
            byte[] body = String.valueOf(System.currentTimeMillis() + 60000).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("server.base", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("dic.api.key", "test-key");
        try {
            ServerTimeConfig.init();
            long offset = ServerTimeConfig.startSync(3000, 3000).get();
            assertTrue(offset > 55000 && offset <= 60000);

            String url = "http://dic/search.xml?q=cell";
            String signed = ServerTimeConfig.signUrl(url);
            Matcher m = Pattern.compile("\\Q" + url + "\\E&msgpad=(\\d+)&md=([0-9a-f]{40})").matcher(signed);
            assertTrue(signed, m.matches());
            assertTrue(Math.abs(Long.parseLong(m.group(1)) - System.currentTimeMillis() - 60000) < 5000);
            assertEquals(UrlSigner.sign("test-key", url + m.group(1)), m.group(2));
            // a url without a query is joined with "?", and only its first 255 characters are signed
            String longUrl = "http://dic/" + "x".repeat(300);
            String signedLong = UrlSigner.signWithTime(UrlSigner.createMac("test-key"), longUrl, 42L);
            assertEquals(longUrl + "?msgpad=42&md=" + UrlSigner.sign("test-key", longUrl.substring(0, 255) + "42"), signedLong);
        } finally {
            System.clearProperty("server.base");
            server.stop(0);
        }
    }
}
