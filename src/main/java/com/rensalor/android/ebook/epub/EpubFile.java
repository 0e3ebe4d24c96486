package com.rensalor.android.ebook.epub;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Wraps an EPUB zip; src stays null when the path could not be opened as one, which isAvailable
 * reports.
 */
public class EpubFile {
	public final static String TAG = "EpubFile";

	public String name;
	public ZipFile src;

	/** Opening the EPUB file and prepare for extracting sub resources.
	 * @param name : The file should exist
	 * @throws IllegalArgumentException If input parameter name is wrong or there is no existing file onto the path
	 */
	public EpubFile(String name) {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("File name is wrong.");
		}

		File srcFile = new File(name);
		if (!srcFile.exists()) {
			throw new IllegalArgumentException("No such file : " + name);
		}

		this.name = name;
		// open the EPUB zip file! (for extracting sub resource)
		if (srcFile.isFile() && name.endsWith(".epub")) {
			try {
				this.src = new ZipFile(srcFile);
			} catch (Exception e) {
				Log.e(TAG, "Fail to create ZipFile with given name " + name, e);
			}
		}

	}

	/** This method should be called when the EpubFile instance is not used anymore.
	 */
	public void close() {
		// Calling close again, or on a file that never opened, does nothing.
		if (this.src == null) {
			return;
		}

		try {
			this.src.close();
		} catch (IOException e) {
			Log.d(TAG, "Error occurs while closing source ZipFile : " + this.name);
		}
		
		// From here on getInputStream returns null and isAvailable is false.
		this.src = null;
	}

	/**
	 * 주어진 entryName 의 엔트리가 원본 파일에 암축된 바의 데이터를 담은 스트림을 얻어온다
	 * @param entryName EPUB파일 안에 이런 이름으로 존재하는 엔트리의 InputStream을 반환한다.
	 * @return entryName으로 된 엔트리에 대응하는 스트림, 해당 엔트리가 존재하지 않거나, 그외의 이유로 스트림 생성에 실한 경우 null이 반환된다.
	 * @throws IllegalStateException If the file is closed
	 */
	public InputStream getInputStream(String entryName) {
		if (this.src == null) {
			Log.i(TAG, "No source EPUB file : " + this.name);
			return null;
		}
		
		ZipEntry e = this.src.getEntry(entryName);
		if (e == null) {
			return null;
		}

		try {
			// The stream reads from src, so closing this EpubFile also closes it.
			return this.src.getInputStream(e);
		} catch (IOException ex) {
			Log.d(TAG, "Fail to get InputStream from entry " + entryName, ex);
		} catch (IllegalStateException ee) {
			// Rewraps ZipFile's closed-file error with this file's name.
			throw new IllegalStateException("EpubFile is already closed : " + this.name, ee);
		}
		
		return null;
	}

	public boolean isAvailable() {
		return (this.src != null);
	}
	
	public String getName() {
		return this.name;
	}
}
