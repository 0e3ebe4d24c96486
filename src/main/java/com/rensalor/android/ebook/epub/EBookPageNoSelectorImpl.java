/*
 * Page-number selector whose type is always PAGE; callers set pageNo and frg directly through the
 * public fields.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookPageNoSelector;

public class EBookPageNoSelectorImpl implements EBookPageNoSelector {
	public int pageNo;
	public String frg;

	@Override
	public SelectorType getSelectorType() {
		return SelectorType.PAGE;
	}

	@Override
	public String getFragment() {
		return frg;
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

}
