/*
 * Checks that ServerTimeConfig learns the gap between the local clock and a server clock, then
 * signs URLs with the server's time. A local HttpServer on a free port answers /dic/time with the
 * local time plus 60000 ms. The test points the "server.base" property at that server and the
 * "dic.api.key" property at a known key. It then checks the measured offset and recomputes the
 * signature itself.
 */
package app.signing.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ServerTimeConfigTest {

    @Test
    public void urlIsSignedAtTheServerClock() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dic/time", ex -> {
            // The body is the plain decimal millisecond count, so the server clock runs exactly
            // 60000 ms ahead of the local one.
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
            // The offset can't exceed the 60000 ms the server adds. The lower bound allows up to 5
            // seconds between the server reading its clock and the client reading its own.
            assertTrue(offset > 55000 && offset <= 60000);

            String url = "http://dic/search.xml?q=cell";
            String signed = ServerTimeConfig.signUrl(url);
            // The signed form is the unchanged URL followed by "&msgpad=" and a timestamp, then
            // "&md=" and 40 lowercase hex digits, which is the 20-byte length of an HMAC-SHA1.
            Matcher m = Pattern.compile("\\Q" + url + "\\E&msgpad=(\\d+)&md=([0-9a-f]{40})").matcher(signed);
            assertTrue(signed, m.matches());
            assertTrue(Math.abs(Long.parseLong(m.group(1)) - System.currentTimeMillis() - 60000) < 5000);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec("test-key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            assertEquals(HexFormat.of().formatHex(mac.doFinal((url + m.group(1)).getBytes(StandardCharsets.UTF_8))), m.group(2));
        } finally {
            System.clearProperty("server.base");
            server.stop(0);
        }
    }
}
