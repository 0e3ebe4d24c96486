/*
 * Tests ApacheCommonsCompress against a book archive read from the project tree and against zips
 * built in the test. It covers reading the textbook description, a case-insensitive entry check
 * and the unpacked size. It also covers extraction with per-file and overall progress, skipping an
 * entry that climbs out of the target folder, failure when an entry cannot be written, and reading
 * a section's packaging date.
 */
package kr.or.welrafen.dt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.or.welrafen.dt2018.core.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded book archive: its description is read from it, and it is extracted with progress, never outside its folder. */
@RunWith(RobolectricTestRunner.class)
public class ApacheCommonsCompressTest {

	@Test
	public void aBookArchiveIsDescribedAndExtractedWithProgress() throws Exception {
		AppManager.getInstance(RuntimeEnvironment.getApplication()).initialize();
		File book = new File("stubs/server/data/files/books/DT-SCI-4-1/common.zip");
		// The bookid comes back with a urn:uuid: prefix before the folder name.
		assertEquals("urn:uuid:DT-SCI-4-1", ApacheCommonsCompress.getDtextFullBookXml(book).metadata.bookid);
		// The name is given in capitals while the entry is stored in lowercase, so the match
		// ignores case.
		assertTrue(ApacheCommonsCompress.containsFile(book, "DIGITALTEXTBOOK.XML"));
		assertEquals(1010, ApacheCommonsCompress.getUnZipSize(book));

		File out = Files.createTempDirectory("book").toFile();
		List<String> progress = new ArrayList<>();
		// Each extracted file reports its name, then overall progress reports once, at 100%, for
		// this small archive.
		ApacheCommonsCompress.unzip(book, out, new ApacheCommonsCompress.ProgressListener() {
			public void onFileProgress(String name, int percent) { progress.add(name); }
			public void onProgress(int percent) { progress.add(percent + "%"); }
		});
		assertEquals(List.of("digitaltextbook.xml", "common/style.css", "100%"), progress);
		// style.css must be written in full: 24 bytes.
		assertEquals(24, new File(out, "common/style.css").length());

		File evil = new File(out, "evil.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
			// Extracted into out/x, the name ../outside.txt would land at out/outside.txt, beside
			// the target folder.
			zip.putNextEntry(new ZipEntry("../outside.txt"));
			zip.write(1);
			zip.putNextEntry(new ZipEntry("inside.txt"));
			zip.write(2);
		}
		File target = new File(out, "x");
		// The target x does not exist yet, and a null listener is accepted.
		ApacheCommonsCompress.unzip(evil, target, null);
		// The escaping entry is skipped, while the normal entry after it is still extracted.
		assertFalse(new File(out, "outside.txt").exists());
		assertTrue(new File(target, "inside.txt").exists());
	}

	@Test
	public void anEntryThatCannotBeWrittenFailsTheExtraction() throws Exception {
		File out = Files.createTempDirectory("book").toFile();
		// A folder occupying the path of a file entry makes that entry unwritable; unzip must
		// throw IOException rather than report success.
		assertTrue(new File(out, "common/style.css").mkdirs());
		try {
			ApacheCommonsCompress.unzip(new File("stubs/server/data/files/books/DT-SCI-4-1/common.zip"), out, null);
			fail("extraction reported success");
		} catch (IOException expected) {
		}
	}

	@Test
	public void aSectionsPackagingDateIsReadPastACoverMeta() throws Exception {
		AppManager.getInstance(RuntimeEnvironment.getApplication()).initialize();
		File section = Files.createTempFile("section", ".epub").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(section))) {
			zip.putNextEntry(new ZipEntry("OPS/content.opf"));
			// A name/content meta for the cover comes before the property meta, so the parser must
			// read past it to reach the packaging date.
			zip.write(("<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata>"
					+ "<dc:identifier>DT-SCI-4-1-01</dc:identifier><dc:title>1. Weighing things</dc:title><meta name=\"cover\" content=\"cover-image\"/>"
					+ "<meta property=\"dtplus:packagingDate\">2018-03-05T00:00:00Z</meta></metadata></package>").getBytes("UTF-8"));
		}
		// The date comes back as the exact text of the meta, not reformatted.
		assertEquals("2018-03-05T00:00:00Z", ApacheCommonsCompress.getDtextEpubBookXml(section).metadata.getPackagingDate());
	}
}
