/*
 * Identifies a PDF resource only by the URI given at construction, which getUri returns unchanged.
 */
package app.ebook;

import com.rensalor.android.ebook.pdf.PdfResourceIdentifier;

/**
 * 컨텐츠 식별
 */
public final class PdfIdentifier implements PdfResourceIdentifier {
    public final String uri;
    
    public PdfIdentifier(String uri) {
        this.uri = uri;
    }
    
    @Override
    public String getUri() {
        return uri;
    }
}
