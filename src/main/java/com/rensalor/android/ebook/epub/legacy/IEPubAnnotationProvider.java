/*
 * Supplies the annotation and bookmark markers stored for one etext, looked up by its path.
 */
package com.rensalor.android.ebook.epub.legacy;

import java.util.List;

public interface IEPubAnnotationProvider {
	public List<IAnnotationMarker> getAnnotationList(String etextPath);
	public List<IBookmarkMarker> getBookmarkList(String etextPath);
}
