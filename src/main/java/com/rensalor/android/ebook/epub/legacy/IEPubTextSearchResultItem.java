/*
 * Describes one text search hit: its sentence, sequence number, index range, spine index and page.
 */
package com.rensalor.android.ebook.epub.legacy;

public interface IEPubTextSearchResultItem {
    public String getSentence();
    public int getSeq();
    public int getStartIndex();
    public int getEndIndex();
    public int getSpineIndex();
    public int getPage();
}
