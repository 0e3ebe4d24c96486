package com.rensalor.android.ebook;

import com.rensalor.android.ebook.EBook.EBookType;

/**
 * @brief A factory for {@link EBookEngine} instance.
 * 
 */
public class EBookEngineFactory {
	public static final String TAG = "EBookEngineFactory";
	
	/**
	 * Create an instance of {@link EBookEngine}.
	 * @see EBookEngine
	 * @param type the ebook type
	 * @return the instance of {@link EBookEngine}
	 */
	public static EBookEngine newInstance(EBookType type){
		return null;
	}
	
	/**
	 * A public constructor, although newInstance is static and needs no instance.
	 */
	public EBookEngineFactory() {
	}

}
