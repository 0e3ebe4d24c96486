/*
 * Builder for digital textbooks. isProperSource accepts a .zip archive containing
 * digitaltextbook.xml or a directory holding that file. load parses the document into a
 * SimpleDTextPublication that carries the source's absolute path.
 */
package com.rensalor.android.ebook.dtext;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBook.EBookType;
import com.rensalor.android.ebook.EBookBuilder;
import com.rensalor.android.ebook.dtext.xml.SimpleDTextDocument;

import java.io.File;

/**
 * {@link EBookBuilder} for {@link SimpleDTextPublication}.
 * 
 */
public class SimpleDTextBuilder implements EBookBuilder {
	public static final String TAG = SimpleDTextBuilder.class.getSimpleName();
	
	@Override
	public EBookType getType() {
		return EBookType.DIGITAL_TEXTBOOK;
	}

	/**
	 * if the file is digitaltextbook file , return true.
	 */
	@Override
	public boolean isProperSource(File source) {
		if(null == source){
			return false;
		}
		
		// The zip check runs first; a directory fails its isFile test, so it returns false and the
		// directory check decides.
		boolean result =  SimpleDTextDocLoader.isDTextZip(source);
		if(result){
			return result;
		}
		result = SimpleDTextDocLoader.isDTextDir(source);

		return result;
	}


	/**
	 * Load a new instance of SimpleDTextPublication
	 * {@inheritDoc}
	 */
	@Override
	public EBook load(File source) {
		if(null == source){
			throw new IllegalArgumentException("File must not be null.");
		}
		
		// The loader throws for a nonexistent path, so null here means neither form matched or the
		// XML failed to parse.
		SimpleDTextDocument dtextDocument = SimpleDTextDocLoader.load(source);
		if(null == dtextDocument){
			return null;
		}
		return new SimpleDTextPublication(dtextDocument, source.getAbsolutePath());
	}
}
