package com.rensalor.android.ebook.epub.model;

/**
 * Instances hold no state; the suffix and name are not kept.
 */
public class EpubMediaType {

    /**
     * media types used in an manifest item
     */
    public EpubMediaType(String suffix, String name) {
        // nothing to do
    }
}
