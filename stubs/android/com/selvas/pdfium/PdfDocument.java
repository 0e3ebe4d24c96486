// Stand-in for the vendor pdfium fork's PdfDocument (no registry serves it): an opened PDF file's
// bytes, with its document information and outline in the shape the importer reads.
package com.selvas.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final String text;

    PdfDocument(String text) {
        this.text = text;
    }

    public static class Meta {
        String title, author, subject, keywords, creator, producer, creationDate, modDate;

        public String getTitle() { return title; }
        public String getAuthor() { return author; }
        public String getSubject() { return subject; }
        public String getKeywords() { return keywords; }
        public String getCreator() { return creator; }
        public String getProducer() { return producer; }
        public String getCreationDate() { return creationDate; }
        public String getModDate() { return modDate; }
    }

    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() { return children; }
        public String getTitle() { return title; }
        public long getPageIdx() { return pageIdx; }
    }
}
