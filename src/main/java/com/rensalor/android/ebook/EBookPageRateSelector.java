/*
 * Fragment selector that gives a position as a float rate.
 */
package com.rensalor.android.ebook;

public interface EBookPageRateSelector extends EBookFragmentSelector{
	/**
	 * 
	 * @return a rate
	 */
	public float getRate();

}
