/*
 * A read-only summary of a publication, implemented by both the .etext and OPF summaries; in both,
 * each getter returns null when the data it needs is absent.
 */
package com.rensalor.android.ebook.etext.publication;

public interface SummarizedPublicationInfo {

    String getCreator();

    String getTitle();

    String getUniqueId();
}
