/*
 * Describes a parsed dtext root: a version plus metadata, manifest and spine sections, and the
 * path the document was loaded from.
 */
package com.rensalor.android.ebook.dtext.spec;

import com.rensalor.android.ebook.epub.spec.Metadata;

public interface DTextDocument {
	
	String ELEMENT_NAME = "dtext";
	String ATTR_VERSION = "version";
	
	String VALUE_VERSION_1 = "1.0";

	DTextManifest getManifest();
	Metadata getMetadata();
	String getSourcePath();
	DTextSpine getSpine();
	String getVersion();
	
}
