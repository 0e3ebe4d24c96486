package com.rensalor.android.ebook;

import com.rensalor.android.ebook.EBook.EBookType;
import com.rensalor.android.ebook.epub.EpubResourceAdapter;

import java.io.File;

/**
 * 
 * this is a factory class. create an epub resource adapter instance
 * 
 */
public abstract class EpubResourceAdapterFactory {
	public static final String TAG = EpubResourceAdapterFactory.class.getSimpleName();
	
	/**
	 * Only EPUB and DIGITAL_TEXTBOOK have a property key. PDF, any other type and null all yield
	 * null.
	 */
	public static EpubResourceAdapterFactory getInstance(EBookType ebookType){
		if(null == ebookType){
			return null;
		}
		String factoryPropKey = null;
		switch (ebookType) {
		case EPUB:
			factoryPropKey = "adapterloader.epub";
			break;
		case DIGITAL_TEXTBOOK:
			factoryPropKey = "adapterloader.dtext";
			break;
		default:
			break;
		}
		if(null == factoryPropKey){
			// return null if the ebook type is not supported because of no property key. 
			return null;
		}
		
		String factoryClassName = EBookContext.getProperty(factoryPropKey);
		Object instance = EBookContext.instantiate(factoryClassName);
		EpubResourceAdapterFactory result = null;
		// An object of another class is dropped, and null is returned instead of a
		// ClassCastException.
		if(null != instance && instance instanceof EpubResourceAdapterFactory){
			result = (EpubResourceAdapterFactory)instance;
		}
		
		return result;
	}
	/**
	 * @param sourceFile the source file to load a adapter.
	 * @return a new instance of an epub resource adapter
	 */
	public abstract EpubResourceAdapter loadAdapter(File sourceFile);
}
