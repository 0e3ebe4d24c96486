/*
 * Read-only view of a whole package document: its attributes as strings plus its metadata,
 * manifest and spine, and it can be handed to MetadataInterpreter as an Interpretable.
 */
package com.rensalor.android.ebook.epub.spec;

import com.rensalor.android.ebook.epub.syntax.MetadataInterpreter;

public interface PackageDocument extends MetadataInterpreter.Interpretable {

	String getOpfName();

	String getSourcePath();

	String getUniqueIdentifier();

	String getVersion();

	String getId();

	String getPrefix();

	String getDir();

	String getLang();

	Metadata getMetadata();

	Manifest getManifest();

	Spine getSpine();
}
