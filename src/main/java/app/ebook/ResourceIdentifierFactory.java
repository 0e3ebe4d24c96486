package app.ebook;

import android.text.TextUtils;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubResourceIdentifier;
import com.rensalor.android.ebook.pdf.PdfResourceIdentifier;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/**
 * 디지털 교과서 및 일반 ePub을 뷰어에서 열기 위해 사용될
 * {@link EBookResourceIdentifier}를 생성해주는 Helper.
 */
public class ResourceIdentifierFactory {
    /**
     * @param item {@link AnnotationItem}
     * @return 생성된 {@link EBookResourceIdentifier}, 타입이 없으면 null
     */
    public static EBookResourceIdentifier fromAnnotationItem(AnnotationItem item) {
        // A null or empty type returns null without calling valueOf. A null item throws. Enum
        // types other than the three handled below also end in null.
        if (!TextUtils.isEmpty(item.getBookType())) {
            // valueOf needs the exact constant name, case included, and throws
            // IllegalArgumentException for any other string. The lower-case
            // AppConstants.TYPE_EPUB_VALUE ("epub") would fail here.
            EBook.EBookType type = EBook.EBookType.valueOf(item.getBookType());

            if (type.equals(EBook.EBookType.DIGITAL_TEXTBOOK)) {
                return ResourceIdentifierFactory.createDTextIdentifierFromStrings(
                        item.getResourceUri(), item.getResourceSpineIndex(), item.getResourceItemId(), item.getResourceSectionId(), item.getResourceEpubIndex());

            } else if (type.equals(EBook.EBookType.EPUB)) {
                // The stored resource uri, spine index and item id make the identifier.
                return ResourceIdentifierFactory.createEpubIdentifier(
                        item.getResourceUri(), item.getResourceSpineIndex(), item.getResourceItemId());

            } else if (type.equals(EBook.EBookType.PDF)) {
                // Only the resource uri is passed on, and it becomes the PDF path.
                return ResourceIdentifierFactory.createPdfIdentifier(
                        item.getResourceUri());
            }
        }

        return null;
    }

    /**
     * @param item {@link BooksItem}
     * @return 생성된 {@link EBookResourceIdentifier}, 타입이 없으면 null
     */
    public static EBookResourceIdentifier fromBooksItem(BooksItem item) {
        if (!TextUtils.isEmpty(item.getType())) {
            EBook.EBookType type = EBook.EBookType.valueOf(item.getType());

            // Same mapping as fromAnnotationItem, except that the type string comes from
            // getType().
            if (type.equals(EBook.EBookType.DIGITAL_TEXTBOOK)) {
                return ResourceIdentifierFactory.createDTextIdentifierFromStrings(
                        item.getResourceUri(), item.getResourceSpineIndex(), item.getResourceItemId(), item.getResourceSectionId(), item.getResourceEpubIndex());

            } else if (type.equals(EBook.EBookType.EPUB)) {
                return ResourceIdentifierFactory.createEpubIdentifier(
                        item.getResourceUri(), item.getResourceSpineIndex(), item.getResourceItemId());

            } else if (type.equals(EBook.EBookType.PDF)) {
                return ResourceIdentifierFactory.createPdfIdentifier(
                        item.getResourceUri());
            }
        }

        return null;
    }

    /**
     * String으로 {@link DTextResourceIdentifier}를 생성한다.
     * <p>디지털 교과서의 식별자 생성 시 사용</p>
     * @param bookFullId String
     * @param bookId String
     * @param bookChapterId String
     * @param sectionIndex String
     * @param epubItemIndex String
     * @return {@link DTextResourceIdentifier}
     */
    public static DTextResourceIdentifier createDTextIdentifierFromStrings(
            String bookFullId, String bookId, String bookChapterId, String sectionIndex, String epubItemIndex) {
        return new DTextPathResourceIdentifier(bookFullId, bookId, bookChapterId, sectionIndex, epubItemIndex);
    }

    /**
     * {@link BooksItem}으로 {@link DTextResourceIdentifier}를 생성한다.
     * <p>디지털 교과서(BooksItem)의 식별자 생성 시 사용</p>
     * @param bookItemAtSpine {@link BooksItem}
     * @param sectionIndex int
     * @return {@link DTextResourceIdentifier}
     */
    public static DTextResourceIdentifier createDTextIdentifierAt(
            BooksItem bookItemAtSpine, int sectionIndex) {
        // Here sectionIndex is an int, not a String as in createDTextIdentifierFromStrings.
        return new BookResourceIdentifier(bookItemAtSpine, sectionIndex);
    }

    public static EpubResourceIdentifier createEpubIdentifier(
            String bookFullId, String bookId, String epubItemId) {
        return new EpubIdentifier2(bookFullId, bookId, epubItemId);
    }

    public static PdfResourceIdentifier createPdfIdentifier(String path) {
        return new PdfIdentifier(path);
    }
}
