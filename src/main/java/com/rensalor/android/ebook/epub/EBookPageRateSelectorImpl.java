/*
 * Rate selector whose type is always RATE; callers assign the float rate and frg directly through
 * the public fields.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookPageRateSelector;

public class EBookPageRateSelectorImpl implements EBookPageRateSelector {
	public float rate;
	public String frg;

	@Override
	public SelectorType getSelectorType() {
		return SelectorType.RATE;
	}

	@Override
	public String getFragment() {
		return frg;
	}

	@Override
	public float getRate() {
		return rate;
	}

}
