/*
 * Fills the fragment fields of a BooksItem for each selector kind and checks that
 * SelectorFactory.createSelector rebuilds a selector of the matching class, with the stored
 * strings parsed back into numbers. A row without a selector type and one of type CFI both give
 * null.
 */
package app.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rensalor.android.ebook.EBookPageNoSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookTextFrgSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/** The reader reopens a book at the position stored in its fragment_* columns. */
@RunWith(RobolectricTestRunner.class)
public class SelectorFactoryTest {

    /**
     * Sets the selector type and fragment text that every case needs; the fields for each kind are
     * set afterwards.
     */
    private static BooksItem book(String type, String frg) {
        BooksItem book = new BooksItem();
        book.setFragmentSelectorType(type);
        book.setFragmentFragment(frg);
        return book;
    }

    @Test
    public void storedPositionOfEachKindComesBack() {
        BooksItem page = book("PAGE", "p");
        page.setFragmentPageNo("12");
        EBookPageNoSelector p = (EBookPageNoSelector) SelectorFactory.createSelector(page);
        // The stored string "12" parses to page 12.
        assertEquals(12, p.getPageNo());
        assertEquals("p", p.getFragment());

        BooksItem rate = book("RATE", "r");
        rate.setFragmentPageRate("0.25");
        // Rate 0.25 comes back exactly, hence a delta of 0.
        assertEquals(0.25f, ((EBookPageRateSelector) SelectorFactory.createSelector(rate)).getRate(), 0f);

        BooksItem text = book("TEXT", "t");
        // Start and end indices 3 and 9 are stored as strings and come back as ints.
        text.setFragmentStartIndex("3");
        text.setFragmentEndIndex("9");
        EBookTextFrgSelector t = (EBookTextFrgSelector) SelectorFactory.createSelector(text);
        assertEquals(3, t.getStartIndex());
        assertEquals(9, t.getEndIndex());

        assertNull(SelectorFactory.createSelector(new BooksItem()));
        assertNull(SelectorFactory.createSelector(book("CFI", "c")));
    }
}
