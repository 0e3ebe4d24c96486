/*
 * Maps the container document in the OASIS container namespace, which lists rootfiles, each with a
 * full-path and a media-type. The two load methods read from a stream or from a file through the
 * shared serializer, and return null after printing the stack trace when reading fails.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Container;
import com.rensalor.android.ebook.epub.spec.Rootfile;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

@Root(strict=false)
@Namespace(reference="urn:oasis:names:tc:opendocument:xmlns:container")
public class SimpleContainer implements Container {

	/**
	 * Required wrapper element "rootfiles"; each "rootfile" entry is built as SimpleRootfile and
	 * exposed through the Rootfile interface.
	 */
	@ElementList(entry="rootfile", name="rootfiles", type=SimpleRootfile.class)
	public List<Rootfile> rootFiles;


	@Override
	public List<Rootfile> getRootfiles() {

		return rootFiles;
	}


		public static SimpleContainer load(InputStream source) {
	        SimpleContainer publication = null;
	        Serializer serializer = SimpleXmlSerializer.getInstance();
	        try {
	            publication = serializer.read(SimpleContainer.class, source);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return publication;
		}


	@Root
	public static class SimpleRootfile implements Rootfile {

		/**
		 * Both attributes are required.
		 */
		@Attribute(name="full-path")
		public String fullPath;
		@Attribute(name="media-type")
		public String mediaType;
		@Override
		public String getFullPath() {
			return fullPath;
		}
		@Override
		public String getMediaType() {
			return mediaType;
		}
	}

	/**
	 * Same as the stream overload, reading from a file.
	 */
	public static SimpleContainer load(File source) {
        SimpleContainer publication = null;
        Serializer serializer = SimpleXmlSerializer.getInstance();
        try {
            publication = serializer.read(SimpleContainer.class, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publication;
	}
}
