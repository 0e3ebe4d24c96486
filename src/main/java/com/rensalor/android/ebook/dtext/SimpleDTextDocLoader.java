/*
 * Detects and parses the digitaltextbook.xml descriptor of a textbook stored as a .zip archive or
 * as an unpacked directory. The is* checks only test that the entry is present. load tries the zip
 * form first, then the directory, and each loader reads the XML through SimpleXmlSerializer into a
 * SimpleDTextDocument built from the source's absolute path. Read failures are logged and give
 * null; only a null or missing source throws.
 */
package com.rensalor.android.ebook.dtext;

import android.util.Log;

import com.rensalor.android.ebook.dtext.xml.SimpleDTextDocument;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Load a DigitalTextBook root Object.
 * 
 */
public class SimpleDTextDocLoader {
	public static final String TAG = SimpleDTextDocLoader.class.getSimpleName();
	/**
	 * 8 KiB buffer used when reading the archive entry.
	 */
	public static final int BUFFER_SIZE = 1024*8;
	
	public static boolean isDTextZip(File source){
		if(null == source || !source.isFile()){
			return false;
		}
		boolean extensionValid = false;
		boolean entryExist = false;
		final String name = source.getName();
		// Both the .zip suffix and the entry are required. An archive with another name returns
		// false, though it is still opened.
		if(null != name && name.endsWith(".zip")){
			extensionValid = true;
		}
		
		ZipFile zipFile = null;
		try{
			zipFile = new ZipFile(source);
			ZipEntry entry = zipFile.getEntry("digitaltextbook.xml");
			if(null != entry){
				entryExist = true;
			}
			
		}catch(Exception e){
			Log.i(TAG, "Error occurs while searching digitaltextbook.xml from " + source.getAbsolutePath());
		}finally{
			// The archive is closed on every path, and errors from close are ignored.
			if(null != zipFile){
				try{
					zipFile.close();
				}catch(Exception e){
				}
			}
		}		
		
		return (extensionValid && entryExist);
	}
	
	public static boolean isDTextDir(File source){
		if(null == source || !source.isDirectory()){
			return false;
		}
		File xmlFile = new File(source, "digitaltextbook.xml");
		return xmlFile.exists();
	}

	public static SimpleDTextDocument load(File source) {
		if(null == source || !source.exists()){
			// Also thrown for a path that does not exist, despite the message.
			throw new IllegalArgumentException("File must not be null.");
		}

		SimpleDTextDocument result = null;
		
		// A file can only pass the zip check and a directory only the directory check, so at most
		// one loader runs; otherwise the result stays null.
		if(isDTextZip(source)){
			result = loadFromZip(source);
		}else if(isDTextDir(source)){
			result = loadFromDir(source);
		}
		
		return result;
	}
	
	public static SimpleDTextDocument loadFromDir(File source) {
		File xmlFile = new File(source, "digitaltextbook.xml");
		if(!xmlFile.exists()){
			Log.i(TAG, "Fail to get digitaltextbook.xml entry from " + source.getAbsolutePath());
			return null;
		}else{
			try {
				return SimpleXmlSerializer.getInstance().read(
						new SimpleDTextDocument(source.getAbsolutePath()), xmlFile);
			} catch (Exception e) {
				Log.i(TAG, "Fail to load DTextDocument from " + source.getAbsolutePath());
				StringUtils.logException("loadFromDir] ", e, TAG);
			}
		}
		return null;
	}

	public static SimpleDTextDocument loadFromZip(File source) {
		ZipFile zipFile = null;
		BufferedInputStream inputStream = null;
		try{
			zipFile = new ZipFile(source);
			ZipEntry entry = zipFile.getEntry("digitaltextbook.xml");
			if(null == entry){
				Log.i(TAG, "Fail to get digitaltextbook.xml entry from " + source.getAbsolutePath());
				return null;
			}
			inputStream = new BufferedInputStream(zipFile.getInputStream(entry), BUFFER_SIZE);
			return SimpleXmlSerializer.getInstance().read(
					new SimpleDTextDocument(source.getAbsolutePath()), inputStream);
		}catch(Exception e){
			Log.i(TAG, "Fail to load DTextDocument from " + source.getAbsolutePath());
			Log.d(TAG, "loadFromZip] " + e);
		}finally{
			// The entry stream is closed before the archive it was read from.
			if(null != inputStream){
				try{
					inputStream.close();
				}catch(Exception e){
					StringUtils.logException("loadFromZip] ", e, TAG);
				}
			}
			if(null != zipFile){
				try{
					zipFile.close();
				}catch(Exception e){
					StringUtils.logException("loadFromZip] ", e, TAG);
				}
			}
		}
		// Reached only after an exception was caught and logged.
		return null;
	}
}
