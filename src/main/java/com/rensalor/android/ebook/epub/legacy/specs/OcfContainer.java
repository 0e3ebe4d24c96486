/*
 * Holds one mutable string, opfPath, exposed through a plain getter and setter.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class OcfContainer {
	public String opfPath;

	public String getOpfPath() {
		return opfPath;
	}

	public void setOpfPath(String opfPath) {
		this.opfPath = opfPath;
	}
	
}
