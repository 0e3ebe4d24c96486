/*
 * Holds the etext package entries gathered by EtextResourceHandler, in the order they were added.
 * Each EtextItem records a package's id, href, media type and the first and last page numbers it
 * covers.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.util.ArrayList;
import java.util.List;

public class EtextResourceInfo {
    
    public static class EtextItem {
        public String id;
        public String href;
        public String mediaType;
        public int firstPage;
        public int lastPage;
        
        public int getFirstPage() {
            return firstPage;
        }
        public String getHref() {
            return href;
        }
        public String getId() {
            return id;
        }
        public int getLastPage() {
            return lastPage;
        }
        public String getMediaType() {
            return mediaType;
        }
    }
    
    
    public List<EtextItem> items;

    public EtextResourceInfo() {
        // The list exists from construction, so getItems never returns null; it is empty when no
        // item qualified.
        items = new ArrayList<EtextItem>();
    }
    
    public void addItem(EtextItem item) {
        items.add(item);
    }
    
    public List<EtextItem> getItems() {
        // Returns the list itself, so changes made by a caller show up in this object.
        return items;
    }
}
