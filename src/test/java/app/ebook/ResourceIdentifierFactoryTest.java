/*
 * Builds an EPUB and a digital textbook with TestBooks, takes the resource identifier of one page,
 * copies its fields into a BooksItem, and rebuilds an identifier with
 * ResourceIdentifierFactory.fromBooksItem. The rebuilt identifier must lead the adapter back to
 * the very same item object as the page. A BooksItem with no stored position gives null.
 */
package app.ebook;

import static org.junit.Assert.*;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EpubResourceAdapterFactory;
import com.rensalor.android.ebook.TestBooks;
import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;
import com.rensalor.android.ebook.epub.EpubResourceAdapter;
import com.rensalor.android.ebook.epub.EpubResourceIdentifier;

import java.io.File;

import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The position the reader stores on the book row (ViewerEngineClient, on leaving a page) reopens at that page. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdentifierFactoryTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static EpubResourceAdapter adapter(EBook.EBookType type, File dir) {
        // The factory picks the adapter by book type, and the adapter reads the unpacked folder.
        return EpubResourceAdapterFactory.getInstance(type).loadAdapter(dir);
    }

    /**
     * Writes the identifier's uri, item id and spine index onto the row as strings; textbook
     * identifiers also carry a section id and an EPUB index.
     */
    private static BooksItem stored(EBook.EBookType type, EpubResourceIdentifier id) {
        BooksItem book = new BooksItem();
        book.setType(type.toString());
        book.setResourceUri(id.getUri());
        book.setResourceItemId(id.getItemId());
        book.setResourceSpineIndex(String.valueOf(id.getSpineIndex()));
        // Only DTextResourceIdentifier has the section id and EPUB index, so plain EPUB rows leave
        // those fields unset.
        if (id instanceof DTextResourceIdentifier) {
            book.setResourceSectionId(((DTextResourceIdentifier) id).getSectionId());
            book.setResourceEpubIndex(String.valueOf(((DTextResourceIdentifier) id).getEpubIndex()));
        }
        return book;
    }

    @Test
    public void storedPositionOfEpubAndTextbookFindsItsPage() throws Exception {
        EpubResourceAdapter epub = adapter(EBook.EBookType.EPUB, TestBooks.dir(tmp.newFolder("rivers"), TestBooks.epub(3)));
        BooksItem book = stored(EBook.EBookType.EPUB, epub.getResourceIdentifierByPage(3));
        // assertSame, not assertEquals: the lookup must return the page's own item instance, here
        // page 3 of a three-page EPUB.
        assertSame(epub.getItemByPage(3), epub.getItemByResource((EpubResourceIdentifier) ResourceIdentifierFactory.fromBooksItem(book)));

        // dtext(3) builds a three-page textbook, and page 2 is used.
        EpubResourceAdapter dtext = adapter(EBook.EBookType.DIGITAL_TEXTBOOK, TestBooks.dir(tmp.newFolder("science3"), TestBooks.dtext(3)));
        book = stored(EBook.EBookType.DIGITAL_TEXTBOOK, dtext.getResourceIdentifierByPage(2));
        assertSame(dtext.getItemByPage(2), dtext.getItemByResource((EpubResourceIdentifier) ResourceIdentifierFactory.fromBooksItem(book)));

        // An empty row holds no stored position, so no identifier comes back.
        assertNull(ResourceIdentifierFactory.fromBooksItem(new BooksItem()));
    }
}
