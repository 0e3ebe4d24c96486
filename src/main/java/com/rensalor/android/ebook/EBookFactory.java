package com.rensalor.android.ebook;

import android.util.Log;

import com.rensalor.android.ebook.EBook.EBookType;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A factory for {@link EBook}.<br/>
 * This is a singleton class. Use {@link #getInstance()} to get an instance.<br/>
 * There are {@link #getType(File)} and {@link #load(File)} which are only 
 * controller API for {@link EBook} instance creation.
 * 
 *
 */
public class EBookFactory {
	public static final String TAG = EBookFactory.class.getSimpleName();
	/**
	 * Builders are cached per type only after instantiate succeeds. A type whose builder could not
	 * be created is not cached, so it is tried again on every call.
	 */
	public volatile Map<EBookType, EBookBuilder> builderMap = new ConcurrentHashMap<EBookType, EBookBuilder>(3);
	
	/**
	 * Volatile so that the double-checked locking in getInstance sees a fully constructed factory.
	 */
	public static volatile EBookFactory instance;
	
	/**
	 * Returns an instance.
	 * @return an instance
	 */
	public static EBookFactory getInstance(){
		if(null == instance){
			synchronized (EBookFactory.class) {
				if(null == instance){
					instance = new EBookFactory();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null for a null type, for a type with no property key, or when the class named by
	 * the EBookContext property cannot be created.
	 */
	public static EBookBuilder getEBookBuilder(EBookType type){
		if(null == type){
			return null;
		}
		EBookFactory factory = getInstance();
		Map<EBookType, EBookBuilder> builderMap = factory.builderMap;
		EBookBuilder ebookBuilder = builderMap.get(type);
		
		if(null == ebookBuilder){
			synchronized (EBookFactory.class) {
				ebookBuilder = builderMap.get(type);
				if(null == ebookBuilder){
					switch (type) {
					case EPUB:
						ebookBuilder = instantiate(EBookContext.getProperty("ebookfactory.epub"));
						break;
					case PDF:
						ebookBuilder = instantiate(EBookContext.getProperty("ebookfactory.pdf"));
						break;
					case DIGITAL_TEXTBOOK:
						ebookBuilder = instantiate(EBookContext.getProperty("ebookfactory.dtext"));
						break;
	
					default:
						ebookBuilder = null;
						break;
					}
					if(null != ebookBuilder){
						builderMap.put(type, ebookBuilder);
					}
				}
				
			}
		}
		return ebookBuilder;
	}
	
	/**
	 * get ebook's type
	 * @param file given file
	 * @return EbookType. null if the file can not be opened
	 */
	public static EBookType getType(File file){
		if(null == file){
			return null;
		}
		// Order matters: EPUB is probed first, then DIGITAL_TEXTBOOK, then PDF. The first builder
		// that accepts the file decides the type.
		EBookBuilder ebookBuilder = getEBookBuilder(EBookType.EPUB);
		if(null != ebookBuilder && ebookBuilder.isProperSource(file)){
			return EBookType.EPUB;
		}
		ebookBuilder = getEBookBuilder(EBookType.DIGITAL_TEXTBOOK);
		if(null != ebookBuilder && ebookBuilder.isProperSource(file)){
			return EBookType.DIGITAL_TEXTBOOK;
		}
		ebookBuilder = getEBookBuilder(EBookType.PDF);
		if(null != ebookBuilder && ebookBuilder.isProperSource(file)){
			return EBookType.PDF;
		}
		
		return null;
	}
	
	/**
	 * create an ebook instance from the file. if the file can not be opened, returns null
	 * @param ebookSourceFile the source file to load ebook.
	 * @return an instance of ebook. returns null if the file can not be opened.
	 */
	public static EBook load(File ebookSourceFile){
		if(null ==ebookSourceFile){
			return null;
		}
		EBook result = null;
		EBookType type = getType(ebookSourceFile);
		if(null == type){
			Log.i(TAG, "Given type file is not supported. " + ebookSourceFile.getAbsolutePath());
			return null;
		}
		// getType only returns a type whose builder was created, so that builder is already in the
		// map.
		EBookBuilder ebookBuilder = getEBookBuilder(type);
		if(null != ebookBuilder){
			result = ebookBuilder.load(ebookSourceFile);
		}
		
		return result;
	}
	/**
	 * create an instance of EBookBuilder if the given class name is supported.
	 * @param ebookBuilderClassName ebook's builder class name
	 * @return an instance
	 */
	public static EBookBuilder instantiate(String ebookBuilderClassName){
		// A null or empty class name, such as an unset property, returns null without logging
		// anything.
		if(null == ebookBuilderClassName || ebookBuilderClassName.length()==0){
			return null;
		}

		EBookBuilder result = null;
		try{
			Class<?> clazz = Class.forName(ebookBuilderClassName);
			// The class needs a no-argument constructor. setAccessible lets that constructor be
			// private. Every failure is logged and yields null instead of an exception.
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			result = (EBookBuilder)constructor.newInstance();
			
		}catch (ClassNotFoundException ce){
			Log.e(TAG, "No matching class name " + ebookBuilderClassName);
		}catch(Exception e){
			Log.e(TAG, "Fail to instantiate class " + ebookBuilderClassName + ". error=" + e);
		}
		return result;
	}
	
	private EBookFactory() {
		
	}

}
