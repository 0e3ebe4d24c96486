/*
 * Read-only view of a tagged item: its kind (one of four TagType values), name, page number,
 * sequence, section title, resource identifier and fragment selector.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;

public interface EpubTagItem {
	
	public enum TagType {
		TABLE, IMAGE, AUDIO, VIDEO
	}

	public EBookFragmentSelector getFragmentSelector();
	
	/**
	 * name of image, audio, video, table
	 */
	public String getName();
	
	public int getPageNo();
	
	
	public EBookResourceIdentifier getResourceIdentifier();
	
	public String getSectionTitle();
	
	public int getSequence();
	
	public TagType getType();
}
