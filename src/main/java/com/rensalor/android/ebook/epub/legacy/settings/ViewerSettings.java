/*
 * Holds viewer display preferences as public fields: font size and family, line height, margin,
 * and background and font colors, with colors kept as strings.
 */
package com.rensalor.android.ebook.epub.legacy.settings;

public class ViewerSettings {
	
	public int mFontSize;
	public String mFontFamily;
	
	public int mLineHeight;
	public int mMargine;
	
	public String mBackgroundColor;
	public String mFontColor;
	
	public void setFontSize(int fontSize) {
		
	}
	
	public void setFontFamily(String fontFamily) {
		
	}
	
	public void setLineHeight(int lineHeight) {
		
	}
	
	public void setMargine(int margine) {
		
	}
	
	public void setBackgroundColor(String bounds) {
		
	}
	
	public void setFontColor(String bounds) {
		
	}
	
}
