/*
 * Serves thumbnail text and image paths by index, and reports extracted image URLs through
 * OnExtractListener.
 */
package com.rensalor.android.ebook.epub.legacy;

public interface IEPubThumbnailProvider {
	public static interface OnExtractListener {
		void onCompleteExtract(int index, final String imageUrl);
	}
	
	public String getText(int index);
	
	public String getFilePath(int index, OnExtractListener listener);
	
	public int getCounts();
}
