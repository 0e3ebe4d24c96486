package com.rensalor.android.ebook.dtext;

import com.rensalor.android.ebook.epub.EpubResourceIdentifier;

/**
 *  This is an identifier to indicate a resource uniquely.
 */
public interface DTextResourceIdentifier extends EpubResourceIdentifier {
	/**
	 * Retrieve the sectionId which is assigned for the current resource by the user.
	 * @return a section id.
	 */
	public String getSectionId();
	/**
	 * An int index, as opposed to the user-assigned string returned by getSectionId.
	 */
	public int getEpubIndex();

}
