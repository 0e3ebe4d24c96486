/*
 * Holds one annotation's type, page number, selected text, section title, color and resource
 * identifier in final fields that the constructor sets once. The EBookAnnotation getters read
 * those fields back. The fragment selector and hyperlink type are returned as null.
 */
package app.ebook;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.epub.util.EpubUtils;

/**
 * Annotation 값 공급을 위한 구현체
 */
public final class AnnotationImpl implements EBookAnnotation {
    /**
     * Public and final, so callers can read these fields directly and nothing can reassign them
     * after construction.
     */
    public final Type annotationType;
    public final int pageNo;
    public final String selectionText;
    public final String sectionTitle;
    public final String annotationColor;
    public final EBookResourceIdentifier resourceIdentifier;

    public AnnotationImpl(final Type type, final String selectionText, String sectionTitle,
                           final EBookResourceIdentifier resourceIdentifier, final int pageNo, final String annotationColor) {
        this.annotationType = type;
        this.selectionText = selectionText;
        this.sectionTitle = sectionTitle;
        this.resourceIdentifier = resourceIdentifier;
        this.pageNo = pageNo;
        this.annotationColor = annotationColor;
    }

    @Override
    public String getAnnotationColor() {
        return this.annotationColor;
    }

    @Override
    public EBookFragmentSelector getFragmentSelector() {
        // Callers receive null here and must handle a missing selector.
        return null;
    }

    @Override
    public HyperlinkType getHyperlinkType() {
        return null;
    }

    /**
     * No id is kept in a field; each call delegates to EpubUtils.generateUuid, so keep the
     * returned value if the same id is needed again.
     */
    @Override
    public String getId() {
        // create uuid;
        return EpubUtils.generateUuid();
    }

    @Override
    public int getPageNo() {
        return this.pageNo;
    }

    @Override
    public EBookResourceIdentifier getResourceIdentifier() {
        return this.resourceIdentifier;
    }

    @Override
    public String getSectionTitle() {
        return this.sectionTitle;
    }

    @Override
    public String getSelectionText() {
        return this.selectionText;
    }

    @Override
    public Type getType() {
        return this.annotationType;
    }

    @Override
    public void setAnnoationColor(String color) {

    }

    @Override
    public void setPageNo(int pageNo) {

    }

    @Override
    public void setType(Type type) {

    }
}
