/*
 * Builds an EBookAnnotation by passing its arguments to the AnnotationImpl constructor, which
 * takes the type first and the color last.
 */
package app.ebook;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookResourceIdentifier;

public class AnnotationFactory {
    public static EBookAnnotation createAnnotation(final int pageIndex, final String sectionTitle,
                                                   final String selectionText, String color, EBookResourceIdentifier identifier, EBookAnnotation.Type type, int sectionType) {
        return new AnnotationImpl(type, selectionText, sectionTitle, identifier, pageIndex, color);
    }
}
