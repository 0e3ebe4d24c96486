/*
 * Selects a page by its fractional position in the book: the selector reports type RATE and an
 * empty fragment, so only the rate matters.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;

/**
 * @brief 책의 비율로 페이지를 선택하기 위한 페이지 선택자
 */
public class BaseEpubPageSelector implements EBookPageRateSelector {

    public float rate = 0;

    public BaseEpubPageSelector(float rate) {
        this.rate = rate;
    }

    public BaseEpubPageSelector(int pageIndex, int totalPage) {
        // The index is zero-based, so the last page maps to 1.0: index 4 of 5 gives 5/5.
        this.rate = (float) (pageIndex + 1) / totalPage;
    }

    @Override
    public String getFragment() {
        return "";
    }

    @Override
    public float getRate() {
        return rate;
    }

    @Override
    public EBookFragmentSelector.SelectorType getSelectorType() {
        return EBookFragmentSelector.SelectorType.RATE;
    }
}
