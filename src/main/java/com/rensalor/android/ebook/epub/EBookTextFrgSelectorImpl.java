/*
 * Text-range selector holding start and end indexes and a fragment string; its type is always
 * TEXT, and callers fill the public fields directly.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookTextFrgSelector;

public class EBookTextFrgSelectorImpl implements EBookTextFrgSelector {
	public int startInd;
	public int endInd;
	public String frg;

	@Override
	public SelectorType getSelectorType() {
		return SelectorType.TEXT;
	}

	@Override
	public String getFragment() {
		return frg;
	}

	@Override
	public int getStartIndex() {
		return startInd;
	}

	@Override
	public int getEndIndex() {
		return endInd;
	}

}
