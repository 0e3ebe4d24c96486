/*
 * Builds minimal EPUB 3 books, and a digital-textbook folder that wraps one, as ordered maps from
 * archive path to UTF-8 text. It then writes a map either into a folder tree or into a zip.
 * LinkedHashMap keeps insertion order, so entries are written in the order added and mimetype
 * comes first in the zip. Each call returns a fresh map, so a test may remove or replace entries
 * before writing without affecting other tests.
 */
package com.rensalor.android.ebook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small fixed-layout EPUB books written by the tests, as folders or as .epub zips. */
public class TestBooks {

	/**
	 * Returns a fixed-layout book with pages spine pages, each a 600x800 viewport page. pageTexts
	 * supplies the body text of the first pages, and any page past its end gets "Page n"; for
	 * example, epub(3, "A") yields bodies A, Page 2 and Page 3. A pages value of zero gives an
	 * empty spine.
	 */
	public static Map<String, String> epub(int pages, String... pageTexts) {
		Map<String, String> f = new LinkedHashMap<>();
		f.put("mimetype", "application/epub+zip");
		// container.xml must name OEBPS/content.opf as the root file; tests that move the package
		// rewrite this path along with the file names.
		f.put("META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		StringBuilder items = new StringBuilder(), refs = new StringBuilder();
		for (int i = 1; i <= pages; i++) {
			// Manifest id pN and spine idref pN must match for each page, or a spine entry would
			// name no item.
			items.append("<item id=\"p").append(i).append("\" href=\"p").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
			refs.append("<itemref idref=\"p").append(i).append("\"/>");
			// pageTexts is zero-based while i starts at 1, hence i - 1.
			String text = i <= pageTexts.length ? pageTexts[i - 1] : "Page " + i;
			f.put("OEBPS/p" + i + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta name=\"viewport\" content=\"width=600, height=800\"/>"
					+ "<title>p" + i + "</title></head><body><p>" + text + "</p></body></html>");
		}
		// The nav document is listed in the manifest but not in the spine, so a book of n pages
		// has exactly n spine items.
		f.put("OEBPS/nav.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><body><nav epub:type=\"toc\"><ol>"
				+ "<li><a href=\"p1.xhtml\">Start</a></li></ol></nav></body></html>");
		// Tests edit this text by exact substring, such as the dc:language element or
		// properties="nav", so changes here must keep those substrings intact.
		f.put("OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\" prefix=\"rendition: http://www.idpf.org/vocab/rendition/#\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">urn:uuid:0b0c5d8e-1111-4222-8333-944455556666</dc:identifier>"
				+ "<dc:title>Rivers of Korea</dc:title><dc:creator>Kim Sora</dc:creator><dc:language>ko</dc:language><dc:publisher>Hanul</dc:publisher>"
				+ "<meta property=\"dcterms:modified\">2018-03-02T10:20:30Z</meta><meta property=\"rendition:layout\">pre-paginated</meta></metadata>"
				+ "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>" + items + "</manifest>"
				+ "<spine>" + refs + "</spine></package>");
		return f;
	}

	/** A digital textbook folder: digitaltextbook.xml, its TOC and one unpacked EPUB section. */
	public static Map<String, String> dtext(int pages) {
		Map<String, String> f = new LinkedHashMap<>();
		StringBuilder spine = new StringBuilder();
		// Every file of the plain book is nested under sec1/, the href of the single epubItem s1.
		// The TOC entry points at p2.xhtml, a page that exists only when pages is 2 or more.
		for (Map.Entry<String, String> e : epub(pages).entrySet()) {
			f.put("sec1/" + e.getKey(), e.getValue());
		}
		for (int i = 1; i <= pages; i++) {
			spine.append("<spineItem href=\"p").append(i).append(".xhtml\"/>");
		}
		f.put("digitaltextbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dtext xmlns=\"http://textbook-publisher.example/dtext/1.0/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" version=\"1.0\"><metadata><dc:identifier>dt-science-3</dc:identifier>"
				+ "<dc:title>Science 3</dc:title><dc:creator>Lee Jun</dc:creator><dc:language>ko</dc:language></metadata>"
				+ "<manifest><epubItem id=\"s1\" href=\"sec1\" bookid=\"dt-science-3-s1\"><title>Part 1</title></epubItem></manifest>"
				+ "<spine intropageCount=\"1\"><epubRef idref=\"s1\" startPageNumber=\"1\">" + spine + "</epubRef></spine></dtext>");
		f.put("digitaltextbook-toc.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx><docTitle><text>Science 3</text></docTitle><navMap>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Plants</text></navLabel><content section=\"s1\" src=\"p2.xhtml\"/></navPoint>"
				+ "</navMap></ncx>");
		return f;
	}

	/**
	 * Creates parent folders before each write so nested paths such as META-INF/container.xml
	 * succeed, and overwrites any existing file. Returns root so the call can feed straight into a
	 * loader.
	 */
	public static File dir(File root, Map<String, String> files) throws IOException {
		for (Map.Entry<String, String> e : files.entrySet()) {
			File out = new File(root, e.getKey());
			out.getParentFile().mkdirs();
			Files.write(out.toPath(), e.getValue().getBytes(StandardCharsets.UTF_8));
		}
		return root;
	}

	/**
	 * Writes each entry in map order with the ZipOutputStream default of deflate compression, and
	 * closes the stream even when a write fails; returns out.
	 */
	public static File zip(File out, Map<String, String> files) throws IOException {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
			for (Map.Entry<String, String> e : files.entrySet()) {
				zos.putNextEntry(new ZipEntry(e.getKey()));
				zos.write(e.getValue().getBytes(StandardCharsets.UTF_8));
				zos.closeEntry();
			}
		}
		return out;
	}
}
