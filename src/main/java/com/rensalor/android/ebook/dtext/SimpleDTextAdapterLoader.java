/*
 * Builds an EPUB resource adapter for a digital textbook by parsing its digitaltextbook.xml and
 * wrapping the result with the shared package document loader.
 */
package com.rensalor.android.ebook.dtext;

import com.rensalor.android.ebook.EpubResourceAdapterFactory;
import com.rensalor.android.ebook.dtext.xml.SimpleDTextDocument;
import com.rensalor.android.ebook.epub.EpubResourceAdapter;
import com.rensalor.android.ebook.epub.SimplePackageDocLoader;

import java.io.File;

public class SimpleDTextAdapterLoader extends EpubResourceAdapterFactory{

	@Override
	public EpubResourceAdapter loadAdapter(File sourceFile) {
		// Throws IllegalArgumentException for a null or nonexistent file.
		SimpleDTextDocument dtextRoot = SimpleDTextDocLoader.load(sourceFile);
		EpubResourceAdapter result = null;
		// Null when the source is neither form or parsing fails.
		if(null != dtextRoot){
			result = new DTextResourceAdapter(dtextRoot, SimplePackageDocLoader.getInstance());
		}
		return result;
	}

}
