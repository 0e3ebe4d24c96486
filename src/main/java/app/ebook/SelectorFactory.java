package app.ebook;

import android.text.TextUtils;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.epub.EBookPageNoSelectorImpl;
import com.rensalor.android.ebook.epub.EBookPageRateSelectorImpl;
import com.rensalor.android.ebook.epub.EBookTextFrgSelectorImpl;

import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/**
 * Builds the {@link EBookFragmentSelector} of the last read position kept in a {@link BooksItem}
 * (the fragment_* columns that TagItem.setFragmentSelector writes), so the viewer opens there.
 */
public class SelectorFactory {
    /** @return the stored selector, or null when the book keeps no position */
    public static EBookFragmentSelector createSelector(BooksItem book) {
        String type = book.getFragmentSelectorType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (EBookFragmentSelector.SelectorType.valueOf(type)) {
            case PAGE:
                EBookPageNoSelectorImpl page = new EBookPageNoSelectorImpl();
                page.frg = book.getFragmentFragment();
                page.pageNo = Integer.parseInt(book.getPageNo());
                return page;
            case RATE:
                EBookPageRateSelectorImpl rate = new EBookPageRateSelectorImpl();
                rate.frg = book.getFragmentFragment();
                rate.rate = Float.parseFloat(book.getFragmentPageRate());
                return rate;
            case TEXT:
                EBookTextFrgSelectorImpl text = new EBookTextFrgSelectorImpl();
                text.frg = book.getFragmentFragment();
                text.startInd = Integer.parseInt(book.getFragmentStartIndex());
                text.endInd = Integer.parseInt(book.getFragmentEndIndex());
                return text;
            default:
                return null;
        }
    }
}
