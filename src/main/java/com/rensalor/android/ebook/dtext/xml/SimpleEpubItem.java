/*
 * Binds an epubItem element, reading identifiers and type from attributes and the title, cover
 * image and SMIL data from child elements; the constants come unqualified through the implemented
 * EpubItem interface.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.CoverImage;
import com.rensalor.android.ebook.dtext.spec.EpubItem;
import com.rensalor.android.ebook.dtext.spec.Smil;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleEpubItem implements EpubItem {
	
	/**
	 * The only required value: an epubItem without an id fails deserialization, while every other
	 * absent value stays null.
	 */
	@Attribute
	public String id;
	@Attribute(required=false)
	public String href;
	@Attribute(name=ATTR_MEDIA_TYPE, required=false)
	public String mediaType;
	
	@Attribute(name=ATTR_INTROBOOK, required=false)
	public String introbook;
	@Attribute(name=ATTR_BOOK_ID, required=false)
	public String bookId;
	/**
	 * Read as element text and written back as CDATA.
	 */
	@Element(name=ELEMENT_TITLE, required=false, data=true)
	public String title;
	/**
	 * Optional children; the type setting hands each nested element to its own binding class.
	 */
	@Element(name=CoverImage.ELEMENT_NAME, required=false, type=SimpleCoverImage.class)
	public CoverImage coverImage;
	@Element(name=Smil.ELEMENT_NAME, required=false, type=SimpleSmil.class)
	public Smil smil;
	
	@Override
	public String getBookId() {
		return bookId;
	}
	
	@Override
	public CoverImage getCoverImage() {
		return coverImage;
	}

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getIntrobook() {
		return introbook;
	}

	@Override
	public String getMediaType() {
		return mediaType;
	}

	@Override
	public Smil getSmil() {
		return smil;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

}
