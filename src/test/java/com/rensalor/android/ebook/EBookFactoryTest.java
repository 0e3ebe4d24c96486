/*
 * Checks that EBookFactory recognises an EPUB built by TestBooks, whether it is zipped or unpacked
 * into a folder, and that it reads the package metadata. It also checks that an
 * EpubResourceAdapter loaded from the folder exposes the spine pages, the fixed layout and the
 * navigation TOC. Finally, it checks that a missing container, a missing language element or a
 * non-EPUB file yields null instead of a book. Each test writes its books into the
 * TemporaryFolder.
 */
package com.rensalor.android.ebook;

import static org.junit.Assert.*;

import com.rensalor.android.ebook.epub.EBookPageRateSelectorImpl;
import com.rensalor.android.ebook.epub.EpubResourceAdapter;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EBookFactoryTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadReadsEpubMetadataFromZip() throws Exception {
		// Two pages are enough here because only metadata is read, and the zip form makes load
		// work straight from an archive.
		File epub = TestBooks.zip(tmp.newFile("rivers.epub"), TestBooks.epub(2));
		EBook book = EBookFactory.load(epub);
		assertEquals(EBook.EBookType.EPUB, book.getType());
		assertEquals("Rivers of Korea", book.getTitle());
		assertEquals("Kim Sora", book.getCreator());
		assertEquals("Hanul", book.getPublisher());
		// The modified value is only required to parse as an EPUB date, so the test does not
		// depend on the exact text getModified returns.
		assertNotNull(EpubUtils.parseEpubDate(book.getModified()));
	}

	/** What ContentsView.open loads before it shows a book: spine pages, fixed layout and TOC. */
	@Test
	public void epubAdapterReadsSpineRenditionAndToc() throws Exception {
		File dir = TestBooks.dir(tmp.newFolder("rivers"), TestBooks.epub(3));
		assertEquals(EBook.EBookType.EPUB, EBookFactory.getType(dir));
		EpubResourceAdapter adapter = EpubResourceAdapterFactory.getInstance(EBook.EBookType.EPUB).loadAdapter(dir);
		assertEquals(3, adapter.getCount());
		assertEquals(Rendition.Layout.PRE_PAGINATED, adapter.getRendition().getLayout());
		// getItem is zero-based: index 2 is the third spine item, p3.xhtml.
		assertTrue(adapter.getItem(2).getResourceItem().getResourcePath().endsWith("OEBPS/p3.xhtml"));
		assertEquals("Start", adapter.getNavInfo().top.get(0).text);
		// Page numbers count from one, so the item at index 2 reports page 3.
		assertEquals(3, adapter.getPageInfo(adapter.getItem(2).getEpubResourceIdentifier(), new EBookPageRateSelectorImpl()).getPageNo());
	}

	@Test
	public void brokenOrForeignFilesGiveNoBook() throws Exception {
		Map<String, String> noContainer = TestBooks.epub(1);
		noContainer.remove("META-INF/container.xml");
		// With container.xml removed, load must return null rather than throw.
		assertNull(EBookFactory.load(TestBooks.zip(tmp.newFile("broken.epub"), noContainer)));
		Map<String, String> noLanguage = TestBooks.epub(1);
		// Stripping dc:language leaves an otherwise complete folder book, so null here shows that
		// load treats the language as required.
		noLanguage.put("OEBPS/content.opf", noLanguage.get("OEBPS/content.opf").replace("<dc:language>ko</dc:language>", ""));
		assertNull(EBookFactory.load(TestBooks.dir(tmp.newFolder("nolang"), noLanguage)));
		// An empty .txt file is neither an EPUB zip nor a book folder.
		assertNull(EBookFactory.load(tmp.newFile("notes.txt")));
	}
}
