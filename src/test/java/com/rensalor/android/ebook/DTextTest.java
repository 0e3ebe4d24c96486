/*
 * Loads books built by TestBooks into temporary folders and checks how they are read. A three-page
 * digital textbook is loaded through EBookFactory and its resource adapter, giving the type,
 * title, pages and table of contents. A textbook without epub references still gets an adapter.
 * The import scan groups an etext with its volumes and finds a loose EPUB in a subfolder.
 */
package com.rensalor.android.ebook;

import static org.junit.Assert.*;

import com.rensalor.android.ebook.epub.EpubResourceAdapter;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.etext.util.ImportingHelper;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DTextTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void digitalTextbookLoadsSectionsPagesAndToc() throws Exception {
		// dtext(3) gives a textbook of three pages, which the adapter's page count of 3 confirms.
		File dir = TestBooks.dir(tmp.newFolder("science3"), TestBooks.dtext(3));
		EBook book = EBookFactory.load(dir);
		assertEquals(EBook.EBookType.DIGITAL_TEXTBOOK, book.getType());
		assertEquals("Science 3", book.getTitle());

		EpubResourceAdapter adapter = EpubResourceAdapterFactory.getInstance(EBook.EBookType.DIGITAL_TEXTBOOK).loadAdapter(dir);
		assertEquals(3, adapter.getPageCount());
		assertNotNull(adapter.getResourceIdentifierByPage(2));
		assertTrue(new File(adapter.getItemByPage(2).getResourceItem().getResourcePath()).isFile());
		NavInfo nav = adapter.getNavInfo();
		// The first top-level table-of-contents entry points to page 2, not page 1.
		assertEquals("Plants", nav.top.get(0).text);
		assertEquals(2, nav.top.get(0).pageNo);
	}

	@Test
	public void digitalTextbookWithoutEpubRefsLoadsAnEmptyAdapter() throws Exception {
		java.util.Map<String, String> files = TestBooks.dtext(1);
		// The regex removes the epubRef elements from digitaltextbook.xml. The adapter is still
		// created, but has no item 0 and no page 1, and it returns null instead of throwing.
		files.put("digitaltextbook.xml", files.get("digitaltextbook.xml").replaceAll("<epubRef.*</epubRef>", ""));
		File dir = TestBooks.dir(tmp.newFolder("norefs"), files);
		EpubResourceAdapter adapter = EpubResourceAdapterFactory.getInstance(EBook.EBookType.DIGITAL_TEXTBOOK).loadAdapter(dir);
		assertNotNull(adapter);
		assertNull(adapter.getItem(0));
		assertNull(adapter.getResourceIdentifierByPage(1));
	}

	@Test
	public void importScanGroupsEtextVolumesAndFindsLooseEpubs() throws Exception {
		File root = tmp.newFolder("import");
		new File(root, "sub").mkdirs();
		TestBooks.zip(new File(root, "sub/rivers.epub"), TestBooks.epub(1));
		TestBooks.zip(new File(root, "vol1.epub"), TestBooks.epub(1));
		// The etext's manifest lists vol1.epub as its only section, running from page 1 to 9.
		TestBooks.dir(root, java.util.Collections.singletonMap("science.etext", "<?xml version=\"1.0\"?>"
				+ "<etext xmlns:dc=\"http://purl.org/dc/elements/1.1/\" lang=\"ko\"><metadata><dc:identifier>et-1</dc:identifier>"
				+ "<dc:title>Science Set</dc:title></metadata><manifest><item id=\"v1\" href=\"vol1.epub\" firstPage=\"1\" lastPage=\"9\"/>"
				+ "</manifest></etext>"));
		// The lookup returns null for every uid it is given.
		List<ImportingHelper.ImportingItem> items = ImportingHelper.getImportingItems(root, uid -> null);
		assertEquals(2, items.size());
		// Two items result: the etext first, holding vol1 as its one section, and then the loose
		// EPUB from the sub folder. vol1.epub is not listed as an item of its own.
		assertEquals(ImportingHelper.ImportingItem.TYPE_ETEXT, items.get(0).getType());
		assertEquals(1, items.get(0).getSectionList().size());
		assertEquals("Rivers of Korea", items.get(1).getTitle());
	}
}
