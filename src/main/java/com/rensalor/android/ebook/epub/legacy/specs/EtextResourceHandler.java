/*
 * Collects the EPUB packages listed in an etext manifest. A manifest start tag creates the
 * EtextResourceInfo. Each item inside it becomes an EtextItem and is added only if it has media
 * type application/epub+zip, an id, an href, and numeric firstPage and lastPage attributes. The
 * manifest end tag tells the reader it is done.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import org.xmlpull.v1.XmlPullParser;

public class EtextResourceHandler implements EtextHandlerIF, XPPHandlerIF {
    
    public static final String TAG = 
        EtextInfoHandler.class.getSimpleName();
    
    public XPPReader mReader;
    /**
     * Null until a manifest tag opens, which also makes item tags outside a manifest be ignored.
     */
    public EtextResourceInfo mResource;
    
    public EtextResourceHandler(XPPReader reader) {
        mReader = reader;
    }
    
    public EtextResourceInfo getResourceInfo() {
        return mResource;
    }
    
    @Override
    public void onStartDocument() {
        // nothing to do.
    }

    @Override
    public void onFinish() {
        // nothing to do.
    }

    @Override
    public void onStartTag(String name, XmlPullParser xpp) {
        if ("manifest".equalsIgnoreCase(name)) {
            // create resource info
            mResource = new EtextResourceInfo();
        } else if (null != mResource) {
            if ("item".equalsIgnoreCase(name)) {
                onItem(xpp);
            }            
        }
    }

    @Override
    public void onEndTag(String name, XmlPullParser xpp) {
        if ("manifest".equalsIgnoreCase(name)) {
            mReader.done();
        }
    }
    
    private EtextResourceInfo.EtextItem getItem(XmlPullParser xpp) {
        String mediaType = xpp.getAttributeValue(null, "media-type");
        // Case is ignored, and an item with no media-type attribute is rejected here too.
        if (!"application/epub+zip".equalsIgnoreCase(mediaType)) {
            return null;
        }
        
        EtextResourceInfo.EtextItem item = new EtextResourceInfo.EtextItem();
        // The constant is stored instead of the attribute, so the saved media type has this exact
        // casing whatever the document used.
        item.mediaType = "application/epub+zip";
        item.id = xpp.getAttributeValue(null, "id");
        item.href = xpp.getAttributeValue(null, "href");
        
        // Absent or non-numeric page attributes reject the item, e.g. firstPage="1" with no
        // lastPage returns null.
        try {
            int first = Integer.parseInt(
                xpp.getAttributeValue(null, "firstPage"));
            item.firstPage = first;
            int last = Integer.parseInt(
                xpp.getAttributeValue(null, "lastPage"));
            item.lastPage = last;
        } catch (NumberFormatException nfe) {
            return null;
        }
        
        // Checked after the pages, so an item is kept only when all four attributes are usable.
        if (null == item.id || null == item.href) {
            return null;
        }
        
        return item;
    }
    
    private void onItem(XmlPullParser xpp) {
        EtextResourceInfo.EtextItem item = getItem(xpp);
        if (null != item) {
            mResource.addItem(item);
        }
    }
}
