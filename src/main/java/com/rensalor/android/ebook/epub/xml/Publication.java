/*
 * Maps the root package element of an OPF document with Simple XML: its attributes fill the public
 * fields and the metadata, manifest and spine children become SimpleMetadata, SimpleManifest and
 * SimpleSpine objects, exposed through the PackageDocument interface. Both load methods read
 * through the shared serializer from SimpleXmlSerializer, print any exception and return null
 * instead of throwing.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Manifest;
import com.rensalor.android.ebook.epub.spec.Metadata;
import com.rensalor.android.ebook.epub.spec.PackageDocument;
import com.rensalor.android.ebook.epub.spec.Spine;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;
import java.io.InputStream;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

/**
 * strict=false lets unknown child elements and attributes pass instead of failing the read.
 */
@Root(name="package", strict=false)
@NamespaceList({
	@Namespace(reference="http://www.idpf.org/2007/opf"),
	@Namespace(prefix="dc", reference="http://purl.org/dc/elements/1.1/"),
	@Namespace(prefix="xsi", reference="http://www.w3.org/2001/XMLSchema-instance")
})
public class Publication implements PackageDocument {

	// Required, as is version below, so a package element without either makes the read fail and
	// load return null.
	@Attribute(name="unique-identifier")
	public String uniqueIdentifier;

	@Attribute()
	public String version;

	@Attribute(required=false)
	public String id;

	@Attribute(required=false)
	public String prefix;

	@Attribute(required=false)
	public String dir;

	@Attribute(required=false)
	public String lang;

	// metadata, manifest and spine all keep the default required=true, so each must be present.
	@Element()
	public SimpleMetadata metadata;

	@Element()
	public SimpleManifest manifest;

	@Element()
	public SimpleSpine spine;

	@Override
	public String getOpfName() {
		// Not mapped from the XML; always an empty string here.
		return "";
	}

	@Override
	public String getSourcePath() {
		// Not mapped from the XML; always null here.
		return null;
	}

	@Override
	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
	public String getDir() {
		return dir;
	}

	@Override
	public String getLang() {
		return lang;
	}

	@Override
	public Metadata getMetadata() {
		return metadata;
	}

	@Override
	public Manifest getManifest() {
		return manifest;
	}

	@Override
	public Spine getSpine() {
		return spine;
	}


	 public static Publication load(InputStream source) {
      Publication publication = null;
      Serializer serializer = SimpleXmlSerializer.getInstance();
      try {
          // Simple XML builds a new Publication itself from the class.
          publication = serializer.read(Publication.class, source);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return publication;
	}

	 public static Publication load(File source) {
       Publication publication = new Publication();

   		Serializer serializer = SimpleXmlSerializer.getInstance();
   		try {
   			 // The serializer fills this pre-built instance and returns it.
   			 publication = serializer.read(publication, source);
       		} catch (Exception e) {
               e.printStackTrace();
               // Returns null on failure, so a partly filled object is never handed out.
               return null;
       		}
   		return publication;
   		}

}
