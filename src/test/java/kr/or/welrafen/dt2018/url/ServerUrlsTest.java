package kr.or.welrafen.dt2018.url;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import standin.StandIns;

/** The setting sends a URL that the code names to the stand-in, which serves a book section with resume. */
public class ServerUrlsTest {

	private StandIns servers;

	@After
	public void stop() {
		System.clearProperty(ServerUrls.PROPERTY);
		if (servers != null) {
			servers.stop();
		}
	}

	@Test
	public void codeUrlReachesTheStandIn() throws Exception {
		assertEquals("https://gateway.portal.example/dtp/api/x", ServerUrls.get(ServerUrls.DTEXT + "/dtp/api/x"));
		servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		System.setProperty(ServerUrls.PROPERTY, servers.base());

		HttpURLConnection c = (HttpURLConnection) new URL(ServerUrls.get(ServerUrls.SHARE_HOST + "/files/books/DT-SCI-4-1/section02.zip")).openConnection();
		c.setRequestProperty("Range", "bytes=10-");
		byte[] whole = Files.readAllBytes(new File("stubs/server/data/files/books/DT-SCI-4-1/section02.zip").toPath());
		try (InputStream in = c.getInputStream()) {
			assertEquals(206, c.getResponseCode());
			assertArrayEquals(java.util.Arrays.copyOfRange(whole, 10, whole.length), in.readAllBytes());
		}
	}
}
