/*
 * Plain holder for EpubTagItem whose public fields are filled in directly and returned unchanged
 * by the getters.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;

public class EpubTagItemImpl implements EpubTagItem {

	/**
	 * Nothing is validated or copied: unset object fields read as null and unset numbers as 0, and
	 * a caller can change any field after the item is handed out.
	 */
	public EBookResourceIdentifier resId;
	public EBookFragmentSelector frgSel;
	public TagType type;
	
	public String name;
	public int pageNo;
	public int seq;
	public String sectionTitle;
	
	@Override
	public EBookFragmentSelector getFragmentSelector() {
		return frgSel;
	}

	@Override
	public String getName() {
		return name;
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
		return this.sectionTitle;
	}
	
	@Override
	public int getSequence() {
		return this.seq;
	}

	@Override
	public TagType getType() {
		return this.type;
	}

}
