/*
 * Read-only view of a search match: keyword, sentence, page number, sequence, section title,
 * resource identifier and fragment selector.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;

public interface MatchItem {
	
	public EBookFragmentSelector getFragmentSelector();
	
	public String getKeyword();
	
	public int getPageNo();
	
	
	public EBookResourceIdentifier getResourceIdentifier();
	
	public String getSectionTitle();
	
	public String getSentence();
	
	public int getSequence();
}
