package com.rensalor.android.ebook;

/**
 * A page number selector
 * 
 */
public interface EBookPageNoSelector extends EBookFragmentSelector{
	/**
	 * 
	 * @return a page number
	 */
	public int getPageNo();

}
