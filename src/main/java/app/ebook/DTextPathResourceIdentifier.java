package app.ebook;

import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;

/**
 * 컨텐츠 식별: a digital-textbook identifier built from stored strings, in the order of
 * EpubIdentifier2 (uri, spine text, item id) plus the section id and the epub index text.
 */
public final class DTextPathResourceIdentifier implements DTextResourceIdentifier {
    public final String uri;
    public final String spineText;
    public final String itemId;
    public final String sectionId;
    public final String epubIndexText;

    public DTextPathResourceIdentifier(String uri, String spineText, String itemId, String sectionId, String epubIndexText) {
        this.uri = uri;
        this.spineText = spineText;
        this.itemId = itemId;
        this.sectionId = sectionId;
        this.epubIndexText = epubIndexText;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public int getSpineIndex() {
        return parse(spineText);
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public String getSectionId() {
        return sectionId;
    }

    @Override
    public int getEpubIndex() {
        return parse(epubIndexText);
    }

    /** Null or non-numeric text gives -1, as in EpubIdentifier2. */
    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return -1;
        }
    }
}
