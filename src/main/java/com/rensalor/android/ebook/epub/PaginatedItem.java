/*
 * Contract for one paginated item: index, resource, column count, starting page and spread place
 * (left, right or center), the last three settable.
 */
package com.rensalor.android.ebook.epub;

public interface PaginatedItem {
	
	public enum SpreadPlace {
		LEFT, RIGHT, CENTER
	}
	
	/**
	 * An overload, not an override of Object.equals, so collections comparing with equals(Object)
	 * never call it.
	 */
	public boolean equals(PaginatedItem item);
	
	public int getColumnCount();
	public EpubResourceIdentifier getEpubResourceIdentifier();
	public int getIndex();
	
	public EpubResourceItem getResourceItem();
	
	public SpreadPlace getSpreadPlace();
	
	public int getStartingPageNo();
	
	public boolean hasResource();
	
	public void setColumnCount(int count);
	
	public void setSpreadPlace(SpreadPlace sp);
	
	public void setStartingPageNo(int pageNo);
}
