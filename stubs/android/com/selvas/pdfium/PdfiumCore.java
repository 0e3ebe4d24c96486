// Stand-in for the vendor pdfium fork's PdfiumCore (no registry serves it, and the real one is a
// native renderer). It reads what a plain PDF states in text: the page objects, their MediaBox
// and the document information; it draws no page content: each page renders as a white bitmap,
// and its HTML shows the page's PNG that the importer writes beside it.
package com.selvas.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) throw new IOException("not a PDF file");
            return new PdfDocument(text);
        }
    }

    public int getPageCount(PdfDocument doc) {
        int count = 0;
        for (Matcher m = PAGE.matcher(doc.text); m.find(); ) count++;
        return count;
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = info(doc, "Title");
        meta.author = info(doc, "Author");
        meta.subject = info(doc, "Subject");
        meta.keywords = info(doc, "Keywords");
        meta.creator = info(doc, "Creator");
        meta.producer = info(doc, "Producer");
        meta.creationDate = info(doc, "CreationDate");
        meta.modDate = info(doc, "ModDate");
        return meta;
    }

    /** The outline tree is kept in compressed objects by most writers; this stand-in reads none. */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public long openPage(PdfDocument doc, int index) {
        return index;
    }

    public int getPageWidth(PdfDocument doc, int index) {
        float[] box = mediaBox(doc, index);
        return Math.round(box[2] - box[0]);
    }

    public int getPageHeight(PdfDocument doc, int index) {
        float[] box = mediaBox(doc, index);
        return Math.round(box[3] - box[1]);
    }

    public String renderPageToHtml(PdfDocument doc, Bitmap bitmap, int index, int x, int y, int width, int height, boolean annotations) {
        bitmap.eraseColor(Color.WHITE);
        return "<html><body style=\"margin:0\"><img src=\"" + (index + 1) + ".png\" width=\"" + width
                + "\" height=\"" + height + "\"></body></html>";
    }

    public void closePage(PdfDocument doc, int index) {
    }

    public void closeDocument(PdfDocument doc) {
    }

    static String info(PdfDocument doc, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s*\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(doc.text);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    /** The MediaBox of the index-th page object, else the first one in the file (inherited), else US Letter. */
    static float[] mediaBox(PdfDocument doc, int index) {
        Matcher page = PAGE.matcher(doc.text);
        for (int i = 0; page.find(); i++) {
            if (i != index) continue;
            int start = doc.text.lastIndexOf("obj", page.start());
            int end = doc.text.indexOf("endobj", page.end());
            Matcher m = MEDIA_BOX.matcher(doc.text.substring(Math.max(start, 0), end < 0 ? doc.text.length() : end));
            if (m.find()) return box(m);
        }
        Matcher m = MEDIA_BOX.matcher(doc.text);
        return m.find() ? box(m) : new float[]{0, 0, 612, 792};
    }

    static float[] box(Matcher m) {
        return new float[]{Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))};
    }
}
