/*
 * Reads OPF 3.0 metadata elements from the pull parser into the shared BookInfo; each on-method
 * works on the element at which the parser currently stands. Title, creator and identifier
 * elements that carry an id are registered in mRefineMap. Later meta elements with a refines
 * attribute use that map to add role, file-as, title type, identifier type and similar details to
 * the object already stored in BookInfo. Meta elements without refines are checked only for a
 * pre-paginated rendition layout, and items are checked only for the first cover image. onFinish
 * empties the refine map once parsing is over.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Opf30MetadataHandler extends MetadataHandler
{
    /**
     * Id named by the package's unique-identifier attribute, taken from BookInfo at construction;
     * onIdentifier compares each identifier's id against it.
     */
    public String uidId;
    
    /**
     * Maps an element id to the helper that refines that element. A meta can refine only an
     * element already registered here, so the refined element must appear before its meta
     * elements. A later element with the same id replaces the earlier entry.
     */
    public Map<String, RefineHelper> mRefineMap;
    
    /**
     * Becomes true once the first cover-image item is handled, after which onItem ignores every
     * further item.
     */
    public boolean isSetCover;
    
    public Opf30MetadataHandler(XmlPullParser xpp, BookInfo bookInfo)
    {
        super(xpp, bookInfo);
        this.uidId = bookInfo.getUniqueIdentifierId();
        this.mRefineMap = new HashMap<String, Opf30MetadataHandler.RefineHelper>();
    }
    
    /**
     * Reads the id, lang and dir attributes by case-insensitive name, then the element text. The
     * attributes must be read first, because nextText moves the parser to the end tag. The parser
     * must stand on the start tag, or nextText throws XmlPullParserException.
     */
    private DcmesCreator getCreator() throws IOException, XmlPullParserException
    {
        DcmesCreator creator = new DcmesCreator();
        XmlPullParser xpp = getXPP();
        
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String localName = xpp.getAttributeName(i);
            
            if (OpfHandlerIF.ATTR_ID.equalsIgnoreCase(localName)) {
                String id = xpp.getAttributeValue(i);
                creator.setId(id);
            } else if (OpfHandlerIF.ATTR_LANG.equalsIgnoreCase(localName)) {
                String lang = xpp.getAttributeValue(i);
                creator.setLang(lang);
            } else if (OpfHandlerIF.ATTR_DIR.equalsIgnoreCase(localName)) {
                String dir = xpp.getAttributeValue(i);
                creator.setDir(dir);
            }
        }
        
        creator.setText(xpp.nextText());
        return creator;
    }
    
    /**
     * Same attribute and text handling as getCreator, for a plain DC element whose name is passed
     * in, e.g. DC_LANGUAGE.
     */
    private DcmesSimpleElement getDcmesSimpleElement(String name) throws IOException,
            XmlPullParserException
    {
        DcmesSimpleElement dcmesSimpleElement = new DcmesSimpleElement(name);
        XmlPullParser xpp = getXPP();
        
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String localName = xpp.getAttributeName(i);
            
            if (OpfHandlerIF.ATTR_ID.equalsIgnoreCase(localName)) {
                String id = xpp.getAttributeValue(i);
                dcmesSimpleElement.setId(id);
            } else if (OpfHandlerIF.ATTR_LANG.equalsIgnoreCase(localName)) {
                String lang = xpp.getAttributeValue(i);
                dcmesSimpleElement.setLang(lang);
            } else if (OpfHandlerIF.ATTR_DIR.equalsIgnoreCase(localName)) {
                String dir = xpp.getAttributeValue(i);
                dcmesSimpleElement.setDir(dir);
            }
        }
        
        dcmesSimpleElement.setText(xpp.nextText());
        return dcmesSimpleElement;
    }
    
    /**
     * Reads only the id attribute; a null namespace matches the attribute in any namespace.
     * Without an id, the result is null, and the identifier can then be neither refined nor chosen
     * as the unique identifier.
     */
    private DcmesIdentifier getIdentifier() throws IOException, XmlPullParserException
    {
        DcmesIdentifier identifier = new DcmesIdentifier();
        XmlPullParser xpp = getXPP();
        String id = xpp.getAttributeValue(null, OpfHandlerIF.ATTR_ID);
        identifier.setId(id);
        identifier.setText(xpp.nextText());
        return identifier;
    }
    
    private DcmesPublisher getPublisher() throws IOException, XmlPullParserException
    {
        DcmesPublisher publisher = new DcmesPublisher();
        XmlPullParser xpp = getXPP();
        
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String localName = xpp.getAttributeName(i);
            
            if (OpfHandlerIF.ATTR_ID.equalsIgnoreCase(localName)) {
                String id = xpp.getAttributeValue(i);
                publisher.setId(id);
            } else if (OpfHandlerIF.ATTR_LANG.equalsIgnoreCase(localName)) {
                String lang = xpp.getAttributeValue(i);
                publisher.setLang(lang);
            } else if (OpfHandlerIF.ATTR_DIR.equalsIgnoreCase(localName)) {
                String dir = xpp.getAttributeValue(i);
                publisher.setDir(dir);
            }
        }
        
        publisher.setText(xpp.nextText());
        return publisher;
    }
    
    /**
     * Static, so it takes the parser as an argument. The target is the text after the first '#',
     * e.g. "#creator01" gives "creator01". With no '#', indexOf returns -1, so the whole value is
     * kept. Property, lang and scheme are read before nextText consumes the element's text.
     */
    public static DcmesRefineInfo getRefineInfo(XmlPullParser xpp, String refines)
            throws IOException, XmlPullParserException
    {
        DcmesRefineInfo refineInfo = new DcmesRefineInfo();
        refineInfo.setTarget(refines.substring(refines.indexOf('#') + 1));
        
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String attrName = xpp.getAttributeName(i);
            
            if (OpfHandlerIF.ATTR_PROPERTY.equalsIgnoreCase(attrName)) {
                refineInfo.setProperty(xpp.getAttributeValue(i));
            } else if (OpfHandlerIF.ATTR_LANG.equalsIgnoreCase(attrName)) {
                refineInfo.setLang(xpp.getAttributeValue(i));
            } else if (OpfHandlerIF.ATTR_SCHEME.equalsIgnoreCase(attrName)) {
                refineInfo.setScheme(xpp.getAttributeValue(i));
            }
        }
        
        refineInfo.setText(xpp.nextText());
        return refineInfo;
    }
    
    private DcmesTitle getTitle() throws IOException, XmlPullParserException
    {
        DcmesTitle title = new DcmesTitle();
        XmlPullParser xpp = getXPP();
        
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String localName = xpp.getAttributeName(i);
            
            if (OpfHandlerIF.ATTR_ID.equalsIgnoreCase(localName)) {
                String id = xpp.getAttributeValue(i);
                title.setId(id);
            } else if (OpfHandlerIF.ATTR_LANG.equalsIgnoreCase(localName)) {
                String lang = xpp.getAttributeValue(i);
                title.setLang(lang);
            } else if (OpfHandlerIF.ATTR_DIR.equalsIgnoreCase(localName)) {
                String dir = xpp.getAttributeValue(i);
                title.setDir(dir);
            }
        }
        
        title.setText(xpp.nextText());
        return title;
    }
    
    /**
     * This and the other empty handlers (coverage, date, description, format, relation, rights,
     * source, subject, type) read nothing, so none of those elements reaches BookInfo.
     */
    @Override
    public void onContributor()
    {
        
    }
    
    @Override
    public void onCoverage()
    {
        
    }
    
    @Override
    public void onCreator() throws IOException, XmlPullParserException
    {
        DcmesCreator creator = getCreator();
        
        String id = creator.getId();
        // Only creators with an id can later be refined by meta elements.
        if (id != null) {
            mRefineMap.put(id, new CreatorRefineHelper(creator));
        }
        
        // The creator is added whether or not it has an id.
        getBookInof().addCreator(creator);
    }
    
    @Override
    public void onDate()
    {
        
    }
    
    @Override
    public void onDescription()
    {
        
    }
    
    @Override
    public void onFinish()
    {
        // Drops the helpers and the element references they hold; any refinement handled after
        // this finds no target and is ignored.
        mRefineMap.clear();
    }
    
    @Override
    public void onFormat()
    {
        
    }
    
    @Override
    public void onIdentifier() throws IOException, XmlPullParserException
    {
        DcmesIdentifier dcmesIdentifier = getIdentifier();
        
        BookInfo bookInfo = getBookInof();
        
        String id = dcmesIdentifier.getId();
        if (id != null) {
            mRefineMap.put(id, new IdentifierRefineHelper(dcmesIdentifier));
            
            // The first identifier whose id equals uidId becomes the unique identifier. Later
            // matches are still added to the list but never replace it. If uidId is null, no
            // identifier is chosen here.
            if (bookInfo.getUniqueIdentifier() == null) {
                if (uidId != null && uidId.equals(id)) {
                    bookInfo.setUniqueIdentifier(dcmesIdentifier);
                }
            }
        }
        
        // Every identifier is added, with or without an id.
        bookInfo.addIdentifier(dcmesIdentifier);
    }
    
    @Override
    public void onItem()
    {
        if (!isSetCover) {
            XmlPullParser xpp = getXPP();
            String properties = xpp.getAttributeValue(null, OpfHandlerIF.ATTR_PROPERTIES);
            // The whole properties value is compared, ignoring case, so "cover-image" and
            // "COVER-IMAGE" both match, while a value that lists further tokens does not equal it.
            if (OpfHandlerIF.ITEM_PROP_COVER_IMAGE.equalsIgnoreCase(properties)) {
                String href = xpp.getAttributeValue(null, OpfHandlerIF.ATTR_HREF);
                if (href != null) {
                    getBookInof().setCoverImageHref(href);
                }
                String mediaType = xpp.getAttributeValue(null, OpfHandlerIF.ATTR_MEDIA_TYPE);
                if (mediaType != null) {
                    getBookInof().setCoverImageType(mediaType);
                }
                
                // Set even when href or media-type is missing, so a cover item with no href still
                // stops the search.
                isSetCover = true;
            }
        }
    }
    
    @Override
    public void onLanguage() throws IOException, XmlPullParserException
    {
        // The language is read as a simple element with its id, lang, dir and text.
        getBookInof().setLanguage(getDcmesSimpleElement(OpfHandlerIF.DC_LANGUAGE));
        
    }
    
    @Override
    public void onMeta() throws IOException, XmlPullParserException
    {
        XmlPullParser xpp = getXPP();
        
        String refines = xpp.getAttributeValue(null, OpfHandlerIF.ATTR_REFINES);
        // A refines attribute marks this meta as a refinement of an earlier element; otherwise
        // only the rendition layout is checked.
        if (refines != null) {
            DcmesRefineInfo refineInfo = getRefineInfo(xpp, refines);
            String property = refineInfo.getProperty();
            // A refinement without a property is dropped, although its text has already been
            // consumed.
            if (property != null) {
                // E.g. a title with id "t1" followed by a meta with refines "#t1", property
                // title-type and text "main" finds TitleRefineHelper, which sets the type and
                // calls setMainTitle.
                RefineHelper refineHelper = mRefineMap.get(refineInfo.getTarget());
                if (refineHelper != null) {
                    refineHelper.refine(refineInfo);
                }
            }
        } else {
            String property = xpp.getAttributeValue(null, OpfHandlerIF.ATTR_PROPERTY);
            // The comparison is case-sensitive. The text is read only for this property, and only
            // "pre-paginated" sets fixed layout; any other value leaves the flag unchanged.
            if (OpfHandlerIF.META_PROP_RENDITION_LAYOUT.equals(property)) {
                String value = xpp.nextText();
                if (OpfHandlerIF.VAL_RENDITION_PRE_PAGINATED.equals(value)) {
                    getBookInof().setIsFixedLayout(true);
                }
            }
        }
    }
    
    @Override
    public void onPublisher() throws IOException, XmlPullParserException
    {
        getBookInof().addPublisher(getPublisher());
    }
    
    @Override
    public void onRelation()
    {
        
    }
    
    @Override
    public void onRights()
    {
        
    }
    
    @Override
    public void onSource()
    {
        
    }
    
    @Override
    public void onSubject()
    {
        
    }
    
    @Override
    public void onTitle() throws IOException, XmlPullParserException
    {
        DcmesTitle title = getTitle();
        
        String id = title.getId();
        if (id != null) {
            mRefineMap.put(id, new TitleRefineHelper(title));
        }
        
        getBookInof().addTitle(title);
    }
    
    @Override
    public void onType()
    {
        
    }
    
    /**
     * Applies one refinement to the element captured when the helper was created. The
     * implementations are inner classes, so they can reach getBookInof.
     */
    private interface RefineHelper
    {
        void refine(DcmesRefineInfo refineInfo);
    }
    
    private class CreatorRefineHelper implements RefineHelper
    {
        public DcmesCreator mCreator;
        
        public CreatorRefineHelper(DcmesCreator creator)
        {
            mCreator = creator;
        }
        
        public void refine(DcmesRefineInfo refineInfo)
        {
            String property = refineInfo.getProperty();
            String value = refineInfo.getText();
            
            // A role sets both the role and its scheme. Each "aut" role, in any case, also calls
            // setAuthor with that creator's text. Properties that match no branch are ignored.
            if (OpfHandlerIF.META_PROP_ROLE.equalsIgnoreCase(property)) {
                mCreator.setRole(value);
                mCreator.setRoleScheme(refineInfo.getScheme());
                
                if ("aut".equalsIgnoreCase(value)) {
                    getBookInof().setAuthor(mCreator.getText());
                }
            } else if (OpfHandlerIF.META_PROP_FILE_AS.equalsIgnoreCase(property)) {
                mCreator.setFileAs(value);
            } else if (OpfHandlerIF.META_PROP_DISPLAY_SEQ.equalsIgnoreCase(property)) {
                mCreator.setDisplaySeq(value);
            } else if (OpfHandlerIF.META_PROP_ALTERNATE_SCRIPT.equalsIgnoreCase(property)) {
                // The alternate script is stored together with the meta's own lang attribute.
                mCreator.setAlternateScript(value);
                mCreator.setAlternateLang(refineInfo.getLang());
            }
        }
    }
    
    private class IdentifierRefineHelper implements RefineHelper
    {
        public DcmesIdentifier mIdentifier;
        
        public IdentifierRefineHelper(DcmesIdentifier identifier)
        {
            mIdentifier = identifier;
        }
        
        public void refine(DcmesRefineInfo refineInfo)
        {
            String property = refineInfo.getProperty();
            // Identifier-type is the only refinement applied to identifiers; every other property
            // is ignored.
            if (OpfHandlerIF.META_PROP_IDENTIFIER_TYPE.equalsIgnoreCase(property)) {
                mIdentifier.setType(refineInfo.getText());
            }
        }
    }
    
    private class TitleRefineHelper implements RefineHelper
    {
        public DcmesTitle mTitle;
        
        public TitleRefineHelper(DcmesTitle title)
        {
            mTitle = title;
        }
        
        public void refine(DcmesRefineInfo refineInfo)
        {
            String property = refineInfo.getProperty();
            String value = refineInfo.getText();
            if (OpfHandlerIF.META_PROP_TITLE_TYPE.equalsIgnoreCase(property)) {
                mTitle.setType(value);
                
                // A "main" title type, in any case, also calls setMainTitle with this title's
                // text.
                if ("main".equalsIgnoreCase(value)) {
                    getBookInof().setMainTitle(mTitle.getText());
                }
            } else if (OpfHandlerIF.META_PROP_DISPLAY_SEQ.equalsIgnoreCase(property)) {
                mTitle.setDisplaySeq(value);
            } else if (OpfHandlerIF.META_PROP_GROUP_POSITION.equalsIgnoreCase(property)) {
                mTitle.setGroupPosition(value);
            }
        }
    }
}
