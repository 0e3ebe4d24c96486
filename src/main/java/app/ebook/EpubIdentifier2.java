/*
 * Holds a URI, item id and spine text for an EPUB resource and returns them as given, except the
 * spine index, which is parsed from the text on each call.
 */
package app.ebook;

import com.rensalor.android.ebook.epub.EpubResourceIdentifier;

/**
 * 컨텐츠 식별
 *
 */
public final class EpubIdentifier2 implements EpubResourceIdentifier {
    public final String uri;
    public final String spineText;
    public final String itemId;
    
    /**
     * 생성자
     *
     * @param uri
     * @param spineText
     * @param itemId
     */
    public EpubIdentifier2(String uri, String spineText, String itemId) {
        this.uri = uri;
        this.spineText = spineText;
        this.itemId = itemId;
    }

    @Override
    public String getItemId() {
        return itemId;
    }
    
    @Override
    public int getSpineIndex() {
        // Text such as "12" yields 12; null, empty or non-numeric text such as "3a" yields -1
        // instead of an exception.
        try {
            return Integer.parseInt(spineText);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public String getUri() {
        return uri;
    }
}
