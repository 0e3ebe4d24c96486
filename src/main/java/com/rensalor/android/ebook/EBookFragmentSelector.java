package com.rensalor.android.ebook;

/**
 * ebook fragment identification information. it provides the way how the fragment is selected.
 * 
 */
public interface EBookFragmentSelector {
	/**
	 * Fragment identification type
	 * 
	 */
	public enum SelectorType{
		/**
		 * How getFragment is read depends on this type. The subinterfaces expose it as typed
		 * values: page number, rate, or start and end index.
		 */
		TEXT,
		/**
		 * Ratio between the current position and the whole documents length measured 
		 * as the number of characters
		 */
		RATE,
		PAGE,
		CFI
	}
	
	/**
	 * @return get fragment identifier value
	 */
	public String getFragment();
	/**
	 * @return get selector type.
	 */
	public SelectorType getSelectorType();

}
