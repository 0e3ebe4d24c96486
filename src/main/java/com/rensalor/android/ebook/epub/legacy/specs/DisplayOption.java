/*
 * Integer codes for layout modes; AppleDisplayOptHandler starts at REFLOWABLE and may switch to
 * FIXED_APPLE.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class DisplayOption {
	public static final int REFLOWABLE = 1;
	public static final int FIXED_APPLE = 2;
	public static final int FIXED_PORTRAIT_ONLY = 3;
	public static final int FIXED_LANDSCAPE_ONLY = 4;
	public static final int FIXED_PORTRAIT_AND_LANDSCAPE = 5;
}
