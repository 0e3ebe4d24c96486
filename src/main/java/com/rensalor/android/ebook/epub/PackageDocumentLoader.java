/*
 * Loads a PackageDocument from a given file; format and error handling are left to
 * implementations.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.epub.spec.PackageDocument;

import java.io.File;

public interface PackageDocumentLoader {
	
	PackageDocument load(File f);

}
