package com.rensalor.android.ebook;

/**
 * Page information.
 * 
 */
public interface EBookPageInfo{
	/**
	 * @return Retrieve the resource identifier.
	 */
	public EBookResourceIdentifier getResourceIdentifier();
	
	/**
	 * The selector's SelectorType tells how to read its fragment string.
	 */
	public EBookFragmentSelector getFragmentSelector();

	public boolean hasResource();
	
	public String getSectionTitle();

	public int getPageNo();

}
