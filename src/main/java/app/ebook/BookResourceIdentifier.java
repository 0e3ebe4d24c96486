/*
 * Adapts a BooksItem to DTextResourceIdentifier: item id, section id and URI are read from the
 * item on each call, the EPUB index comes from the constructor, and the spine index is always 0.
 */
package app.ebook;

import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;

import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/**
 * 컨텐츠 식별
 *
 */
public final class BookResourceIdentifier implements DTextResourceIdentifier {
    public final BooksItem item;
    public final int epubIndex;
    
    public BookResourceIdentifier(BooksItem item, int epubIndex) {
        this.item = item;
        this.epubIndex = epubIndex;
    }

    @Override
    public int getEpubIndex() {
        return epubIndex;
    }

    @Override
    public String getItemId() {
        return item.getResourceItemId();
    }

    @Override
    public String getSectionId() {
        return item.getResourceSectionId();
    }
    
    @Override
    public int getSpineIndex() {
        return 0;
    }

    @Override
    public String getUri() {
        return item.getResourceUri();
    }
}
