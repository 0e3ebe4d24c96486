package app.ebook;

import android.text.TextUtils;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageNoSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookTextFrgSelector;

import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/**
 * Builds the fragment selector of a book's stored reading position (its fragment_* columns), the
 * way the annotation provider builds one for an annotation.
 */
public final class SelectorFactory {

    private SelectorFactory() {
    }

    /** Null when the book has no selector type stored. */
    public static EBookFragmentSelector createSelector(BooksItem book) {
        if (book == null || TextUtils.isEmpty(book.getFragmentSelectorType())) {
            return null;
        }
        return new BookSelector(book);
    }

    private static final class BookSelector implements EBookPageNoSelector, EBookPageRateSelector, EBookTextFrgSelector {
        final SelectorType type;
        final String fragment;
        final int pageNo;
        final float rate;
        final int startIndex;
        final int endIndex;

        BookSelector(BooksItem book) {
            SelectorType t;
            try {
                t = SelectorType.valueOf(book.getFragmentSelectorType());
            } catch (IllegalArgumentException e) {
                t = SelectorType.TEXT;
            }
            type = t;
            fragment = book.getFragmentFragment();
            pageNo = (int) number(book.getPageNo(), 0);
            rate = number(book.getFragmentPageRate(), 0);
            startIndex = (int) number(book.getFragmentStartIndex(), -1);
            endIndex = (int) number(book.getFragmentEndIndex(), -1);
        }

        private static float number(String text, float empty) {
            try {
                return TextUtils.isEmpty(text) ? empty : Float.parseFloat(text);
            } catch (NumberFormatException e) {
                return empty;
            }
        }

        @Override
        public SelectorType getSelectorType() {
            return type;
        }

        @Override
        public String getFragment() {
            return fragment;
        }

        @Override
        public int getPageNo() {
            return pageNo;
        }

        @Override
        public float getRate() {
            return rate;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public int getEndIndex() {
            return endIndex;
        }
    }
}
