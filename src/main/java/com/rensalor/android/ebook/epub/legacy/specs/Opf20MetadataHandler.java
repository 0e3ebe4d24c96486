/*
 * Fills a BookInfo from the metadata of an OPF 2.0 package as the base handler reports elements.
 * Each Dublin Core handler reads the current element's attributes by name, ignoring case, then
 * consumes the element's text with nextText and adds the result to the BookInfo. meta elements
 * named cover or thumbnail record a manifest id, and a later item whose id matches copies its href
 * and media type into the BookInfo, so the meta must come before that item. The identifier whose
 * id equals the package's unique-identifier id becomes the book's unique identifier.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Opf20MetadataHandler extends MetadataHandler {
	/**
	 * Read from the BookInfo in the constructor, so the unique-identifier id must already be set
	 * on it before this handler is built.
	 */
	public String uidId;
	public String coverId;
	public String thumbnailId;

	public Opf20MetadataHandler(XmlPullParser xpp, BookInfo bookInfo) {
		super(xpp, bookInfo);
		uidId = bookInfo.getUniqueIdentifierId();
	}
	
	private DcmesCreator getCreator() throws IOException, XmlPullParserException {
		DcmesCreator creator = new DcmesCreator();
		XmlPullParser xpp = getXPP();
		String name;
		// Attribute names are compared ignoring case, unknown attributes are skipped, and a
		// repeated attribute keeps its last value.
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			name = xpp.getAttributeName(i);
			if("id".equalsIgnoreCase(name)) {
				creator.setId(xpp.getAttributeValue(i));
			}
			else if("file-as".equalsIgnoreCase(name)) {
				creator.setFileAs(xpp.getAttributeValue(i));
			}
			else if("role".equalsIgnoreCase(name)) {
				creator.setRole(xpp.getAttributeValue(i));
			}
			else if("lang".equalsIgnoreCase(name)) {
				creator.setLang(xpp.getAttributeValue(i));
			}
		}
		// Attributes must be read before this call, because nextText moves the parser to the end
		// tag, where the start tag's attributes are no longer available.
		String text = xpp.nextText();
		creator.setText(text);
		return creator;
	}
	
	private DcmesIdentifier getIdentifier() throws IOException, XmlPullParserException {
		DcmesIdentifier identifier = new DcmesIdentifier();
		XmlPullParser xpp = getXPP();
		String name;
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			name = xpp.getAttributeName(i);
			if("id".equalsIgnoreCase(name)) {
				identifier.setId(xpp.getAttributeValue(i));
			}
			else if("scheme".equalsIgnoreCase(name)) {
				identifier.setScheme(xpp.getAttributeValue(i));
			}
		}
		String text = xpp.nextText();
		identifier.setText(text);
		return identifier;
	}
	
	private DcmesPublisher getPublisher() throws IOException, XmlPullParserException {
		DcmesPublisher publisher = new DcmesPublisher();
		XmlPullParser xpp = getXPP();
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			String name = xpp.getAttributeName(i);
			if("lang".equalsIgnoreCase(name)) {
				publisher.setLang(xpp.getAttributeValue(i));
			}
		}
		String text = xpp.nextText();
		publisher.setText(text);
		return publisher;
	}
	
	private DcmesTitle getTitle() throws IOException, XmlPullParserException {
		DcmesTitle title = new DcmesTitle();
		XmlPullParser xpp = getXPP();
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			String name = xpp.getAttributeName(i);
			if("lang".equalsIgnoreCase(name)) {
				title.setLang(xpp.getAttributeValue(i));
			}
		}
		String text = xpp.nextText();
		title.setText(text);
		return title;
	}
	
	@Override
	public void onCreator() throws IOException, XmlPullParserException {
		DcmesCreator creator = getCreator();
		getBookInof().addCreator(creator);
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onIdentifier() throws IOException, XmlPullParserException {
		DcmesIdentifier identifier = getIdentifier();
		BookInfo bookInfo = getBookInof();
		// Only the first matching identifier is chosen. Example: with uidId "bookid" and
		// identifiers whose ids are "isbn" then "bookid", the second is chosen. Every identifier,
		// the chosen one included, is still added to the list below.
		if(bookInfo.getUniqueIdentifier() == null) {
			if(uidId != null) {
				String id = identifier.getId();
				if(id != null) {
					if(uidId.equals(id)) {
						bookInfo.setUniqueIdentifier(identifier);
					}
				}
			}
		}
		bookInfo.addIdentifier(identifier);
	}

	@Override
	public void onItem() {
		// Manifest items are ignored until a cover or thumbnail meta has supplied an id.
		if(coverId == null && thumbnailId == null) {
			return;
		}
		XmlPullParser xpp = getXPP();
		String id = xpp.getAttributeValue(null, "id");
		// Ids are compared ignoring case. A cover match returns early, so an item whose id equals
		// both ids is recorded only as the cover.
		if(coverId != null && coverId.equalsIgnoreCase(id)) {
			String href = xpp.getAttributeValue(null, "href");
			if(href != null) {
				getBookInof().setCoverImageHref(href);
			}
			String mediaType = xpp.getAttributeValue(null, "media-type");
			if(mediaType != null) {
				getBookInof().setCoverImageType(mediaType);
			}
			return;
		}
		if(thumbnailId != null && thumbnailId.equalsIgnoreCase(id)) {
			String href = xpp.getAttributeValue(null, "href");
			if(href != null) {
				getBookInof().setThumbnailImageHref(href);
			}
			String mediaType = xpp.getAttributeValue(null, "media-type");
			if(mediaType != null) {
				getBookInof().setThumbnailImageType(mediaType);
			}
		}
	}

	@Override
	public void onMeta() {
		XmlPullParser xpp = getXPP();
		String name = xpp.getAttributeValue(null, "name");
		// A later meta with the same name replaces the id recorded earlier, and an absent content
		// attribute sets it back to null.
		if("cover".equalsIgnoreCase(name)) {
			coverId = xpp.getAttributeValue(null, "content");
		}
		else if("thumbnail".equalsIgnoreCase(name)) {
			thumbnailId = xpp.getAttributeValue(null, "content");
		}
	}

	@Override
	public void onPublisher() throws IOException, XmlPullParserException {
		DcmesPublisher publisher = getPublisher();
		getBookInof().addPublisher(publisher);
	}

	@Override
	public void onTitle() throws IOException, XmlPullParserException {
		DcmesTitle title = getTitle();
		getBookInof().addTitle(title);
	}
		
}
