/*
 * Maps the root dtext element onto DTextDocument with the Simple XML framework, handing the
 * metadata, manifest and spine child elements to their own binding classes. The namespace list
 * declares the default dtext namespace and the dc, xsi, opf and dtextterms prefixes for the
 * document. The getters only return the parsed fields; the source path comes from the constructor,
 * not from the XML.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.DTextCommons;
import com.rensalor.android.ebook.dtext.spec.DTextDocument;
import com.rensalor.android.ebook.dtext.spec.DTextManifest;
import com.rensalor.android.ebook.dtext.spec.DTextSpine;
import com.rensalor.android.ebook.epub.spec.Metadata;
import com.rensalor.android.ebook.epub.xml.SimpleMetadata;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name="dtext", strict=false)
@NamespaceList({
	@Namespace(reference=DTextCommons.Namespaces.DTEXT),
	@Namespace(prefix="dc", reference="http://purl.org/dc/elements/1.1/"),
	@Namespace(prefix="xsi", reference="http://www.w3.org/2001/XMLSchema-instance"),
	@Namespace(prefix="opf", reference="http://www.idpf.org/2007/opf"),
	@Namespace(prefix=DTextCommons.Namespaces.DTEXTTERMS_PREFIX, reference=DTextCommons.Namespaces.DTEXTTERMS)
})
public class SimpleDTextDocument implements DTextDocument {
	
	@Attribute(required=false)
	public String lang;
	// Required: a root without a version attribute fails to deserialize.
	@Attribute
	public String version;
	
	@Element(type=SimpleMetadata.class)
	public Metadata metadata;
	@Element(type=SimpleDTextManifest.class)
	public DTextManifest manifest;
	@Element(type=SimpleDTextSpine.class)
	public DTextSpine spine;
	
	// Not annotated, so the serializer neither reads nor writes it.
	public String srcPath;
	
	public SimpleDTextDocument(String srcPath) {
		super();
		this.srcPath = srcPath;
	}

	@Override
	public DTextManifest getManifest() {
		return manifest;
	}

	@Override
	public Metadata getMetadata() {
		return metadata;
	}

	@Override
	public String getSourcePath() {
		return srcPath;
	}

	@Override
	public DTextSpine getSpine() {
		return spine;
	}

	@Override
	public String getVersion() {
		return version;
	}

}
