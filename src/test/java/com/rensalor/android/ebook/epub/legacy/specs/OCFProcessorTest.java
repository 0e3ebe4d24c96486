/*
 * Tests OCFProcessor's container-level reading with XPPReader. It covers the display option taken
 * from a book folder, the package path and table of contents read directly from a zipped book, and
 * the nav document chosen from manifest properties. The books come from TestBooks and are modified
 * in each test before being written.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import static org.junit.Assert.*;

import com.rensalor.android.ebook.TestBooks;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OCFProcessorTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void appleDisplayOptionsMarkFixedLayout() throws Exception {
		Map<String, String> book = TestBooks.epub(1);
		File plain = TestBooks.dir(tmp.newFolder("plain"), book);
		// Without a display-options file the folder reads as reflowable, even though its package
		// declares pre-paginated, so this option depends only on the META-INF file.
		assertEquals(DisplayOption.REFLOWABLE, OCFProcessor.getDisplayOptionFromDir(new XPPReader(), plain));
		book.put("META-INF/com.apple.ibooks.display-options.xml", "<?xml version=\"1.0\"?><display_options>"
				+ "<platform name=\"*\"><option name=\"fixed-layout\">true</option></platform></display_options>");
		// A new folder is used so the plain book stays as it was written.
		File fixed = TestBooks.dir(tmp.newFolder("fixed"), book);
		assertEquals(DisplayOption.FIXED_APPLE, OCFProcessor.getDisplayOptionFromDir(new XPPReader(), fixed));
	}

	/** The table of contents is read straight from the archive, with the package two folders deep. */
	@Test
	public void tocOfANestedPackageIsReadFromTheArchive() throws Exception {
		Map<String, String> book = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : TestBooks.epub(1).entrySet()) {
			// Both paths and file contents are rewritten, so container.xml now points at
			// OPS/ko/content.opf.
			book.put(e.getKey().replace("OEBPS/", "OPS/ko/"), e.getValue().replace("OEBPS/", "OPS/ko/"));
		}
		File epub = TestBooks.zip(tmp.newFile("rivers.epub"), book);
		// The package path keeps its trailing slash: the folder of OPS/ko/content.opf is OPS/ko/.
		assertEquals("OPS/ko/", OCFProcessor.getResourceInfoFromEpub(new XPPReader(), epub).getPackagePath());
		// The first top-level entry is the single link in nav.xhtml.
		assertEquals("Start", OCFProcessor.getNavInfoFromEpub(epub, null, 0).top.get(0).text);
	}

	@Test
	public void navDocumentIsFoundBesideOtherItemProperties() throws Exception {
		Map<String, String> book = TestBooks.epub(1);
		// properties is a space-separated list, so nav must be found as one token among several.
		book.put("OEBPS/content.opf", book.get("OEBPS/content.opf").replace("properties=\"nav\"", "properties=\"scripted nav\""));
		File dir = TestBooks.dir(tmp.newFolder("scripted"), book);
		assertEquals("nav.xhtml", OCFProcessor.getResourceInfoFromDir(new XPPReader(), dir).getNav());
	}
}
