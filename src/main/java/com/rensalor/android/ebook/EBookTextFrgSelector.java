package com.rensalor.android.ebook;

/**
 * The start and end indexes bound the text fragment that this selector picks out.
 */
public interface EBookTextFrgSelector extends EBookFragmentSelector{
	/**
	 * 
	 * @return the start index of the text fragment
	 */
	public int getStartIndex();
	/**
	 * 
	 * @return the end index of the text fragment
	 */
	public int getEndIndex();

}
