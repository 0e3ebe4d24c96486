package kr.or.welrafen.dt2018.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.welrafen.dt2018.url.ServerUrls;
import standin.StandIns;

/** MainActivity's probe of the API host, sent through the server setting to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityCheckTaskTest {

	@After
	public void clear() {
		System.clearProperty(ServerUrls.PROPERTY);
	}

	@Test
	public void probeAnswersWhileTheServerRuns() throws Exception {
		StandIns servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		System.setProperty(ServerUrls.PROPERTY, servers.base());
		AvailabilityCheckTask task = new AvailabilityCheckTask(null);
		assertTrue(task.isServerAvailable(new URL(ServerUrls.get(ServerUrls.API))));
		servers.stop();
		assertFalse(task.isServerAvailable(new URL(ServerUrls.get(ServerUrls.API))));
	}
}
