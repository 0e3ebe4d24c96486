package com.rensalor.android.ebook.dtext;

public interface DTextSection {
	/**
	 * @return the section's unique identifier which is assigned by a user.
	 */
	public String getId();
	public String getHref();
	public String getMediaType();
	public String getTitle();
	/**
	 * A numeric index, distinct from the user-assigned string id returned by getId.
	 */
	public int getIndex();
	public String getBookId();
	
	/**
	 * @return if the section is part of the intro book, return true, otherwise return false.
	 */
	public boolean isIntroBook();
	
	/**
	 * @return the path of cover image of the section
	 */
	public String getCoverImage();
}
