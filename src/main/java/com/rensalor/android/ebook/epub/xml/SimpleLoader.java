/*
 * A PackageDocumentLoader that reads an OPF file into a Publication through the shared Simple XML
 * serializer.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.PackageDocumentLoader;
import com.rensalor.android.ebook.epub.spec.PackageDocument;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;

import org.simpleframework.xml.Serializer;

public class SimpleLoader implements PackageDocumentLoader {

	@Override
	public PackageDocument load(File file) {
		// A missing file is an error thrown to the caller, while a file that fails to parse gives
		// null after the stack trace is printed.
		if(!file.exists()) {
			throw new IllegalArgumentException("No file. " + file.getAbsolutePath());
		}

		PackageDocument opf = new Publication();

		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			// Fills the pre-built Publication in place and returns it.
			opf = serializer.read(opf, file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return opf;
	}
}
