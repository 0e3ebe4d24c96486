package com.rensalor.android.ebook.epub.model;

/**
 * epub3.0 spec에서는 content of an EPUB 3 Package Document를 나타냄.
 */

public interface Creator {
}
