/*
 * Each test here builds a message, calls send(), checks isSuccess and then reads the parsed data
 * or result. The upload is keyed by a pdf uuid; the download's returned path is opened and
 * compared with the uploaded file's bytes. The Servers rule runs the server that the messages
 * reach.
 */
package kr.or.welrafen.dt2018.io.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;

/** The CDN messages put a file on the stand-in CDN, list it and get its address back. */
@RunWith(RobolectricTestRunner.class)
public class CdnMsgTest {

	@Rule
	public final Servers servers = new Servers();

	@Test
	public void uploadListAndDownload() throws Exception {
		File pdf = new File("stubs/server/data/files/materials/counting.pdf");
		CdnMsgUploadPut put = new CdnMsgUploadPut("pdf:uuid:lesson-7", pdf);
		assertTrue(put.send().isSuccess);
		// The stored filename is the id without its "pdf:uuid:" prefix.
		assertEquals("lesson-7", put.getData().filename);

		CdnMsgCdnListUp list = new CdnMsgCdnListUp("pdf:uuid:lesson-7");
		assertTrue(list.send().isSuccess);
		// The listed size is a string that equals the uploaded file's length in bytes.
		assertEquals(String.valueOf(pdf.length()), list.getData().list.get(0).size);

		CdnMsgDownload get = new CdnMsgDownload("9999/lesson-7");
		assertTrue(get.send().isSuccess);
		try (InputStream in = new URL(get.getData().path).openStream()) {
			assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void missingFileIsNotFound() {
		CdnMsgDownload get = new CdnMsgDownload("9999/none");
		assertFalse(get.send().isSuccess);
		// A missing file fails the send and leaves errorNo "404" in the result.
		assertEquals("404", get.result.errorNo);
	}
}
