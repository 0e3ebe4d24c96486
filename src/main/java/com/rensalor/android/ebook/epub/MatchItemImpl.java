/*
 * Plain holder for MatchItem whose public fields are set directly and returned by the getters as
 * they stand.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;

public class MatchItemImpl implements MatchItem {

	/**
	 * No checks or copies: unset object fields read as null and seq and pageNo as 0, and later
	 * writes to a field show through the getters.
	 */
	public EBookResourceIdentifier resId;
	public EBookFragmentSelector frgSel;
	
	public int seq;
	public int pageNo;
	public String keyword;
	public String sentence;
	public String sectionTitle;
	
	@Override
	public EBookFragmentSelector getFragmentSelector() {
		return frgSel;
	}

	@Override
	public String getKeyword() {
		return keyword;
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

	@Override
	public EBookResourceIdentifier getResourceIdentifier() {
		return resId;
	}

	@Override
	public String getSectionTitle() {
		return sectionTitle;
	}

	@Override
	public String getSentence() {
		return sentence;
	}

	@Override
	public int getSequence() {
		return seq;
	}

}
