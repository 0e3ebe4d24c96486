package com.rensalor.android.ebook;

/**
 *  This is an identifier to indicate a resource uniquely.
 */
public interface EBookResourceIdentifier {
	/**
	 * 
	 * @return a resource's uri
	 */
	public String getUri();

}
