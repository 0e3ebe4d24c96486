/*
 * Reads an EPUB container document with Simple XML and exposes the rootfile's full-path and
 * media-type attributes. Every field is optional, and both readers return null when opening or
 * parsing fails.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "container", strict = false)
public class EpubContainerXml
{
	@Attribute(required = false)
	public String version;
	
	/**
	 * Optional, so a container without a rootfile parses with this field null; callers must check
	 * it.
	 */
	@Element(required = false)
	public Rootfile rootfile;
	
	@Root(name = "rootfile", strict = false)
	public static class Rootfile
	{
		@Attribute(name = "full-path", required = false)
		@SerializedName("fullPath")
		public String fullPath;
		
		@Attribute(name = "media-type", required = false)
		@SerializedName("mediaType")
		public String mediaType;
	}
	
	/**
	 * The inner finally closes the stream even when the read throws, and the outer catch then
	 * prints the error and leaves null. If opening fails, no stream exists to close.
	 */
	public static EpubContainerXml readFromFile(String filePath)
	{
		Serializer serializer = new Persister();
		FileInputStream fis;
		EpubContainerXml document = null;

		try
		{
			fis = new FileInputStream(new File(filePath));
			try
			{
				document = serializer.read(EpubContainerXml.class, fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return document;
	}
	
	/**
	 * Parses without closing the stream; the caller owns it.
	 */
	public static EpubContainerXml readFromFile(InputStream inputStream)
	{
		Serializer serializer = new Persister();
		EpubContainerXml document = null;

		try
		{
			document = serializer.read(EpubContainerXml.class, inputStream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return document;
	}
}
