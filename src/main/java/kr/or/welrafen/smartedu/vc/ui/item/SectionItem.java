/*
 * Holds a book section in the inherited Bundle. It can be built from a provider cursor, from a
 * DTextSection, or from a ServerSectionItem. Every value, including the done and intro flags, is
 * stored and returned as a string, and callers interpret it. Only fromCursor sets _ID and book_id.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;
import android.os.Bundle;

import com.rensalor.android.ebook.dtext.DTextSection;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class SectionItem extends ProviderItem implements SmartEduViewerContract.SectionColumns {

	/**
	 * The given Bundle is used directly and is not copied.
	 */
	public SectionItem(Bundle b) {
		super(b);
	}

	public SectionItem() {
		super();
	}
	
	/**
	 * The section's getBookId value is stored as section_uuid. _ID and book_id stay unset, so this
	 * item equals only itself until putId is called.
	 */
	public SectionItem(DTextSection section) {
		setSectionId(section.getId());
		setSectionUuid(section.getBookId());
		setTitle(section.getTitle());
		setHref(section.getHref());
		setCoverImagePath(section.getCoverImage());
	}
	
	/**
	 * This matches the DTextSection constructor except that no cover image path is set.
	 */
	public SectionItem(ServerSectionItem section) {
		setSectionId(section.getId());
		setSectionUuid(section.getBookUuid());
		setTitle(section.getTitle());
		setHref(section.getHref());
	}
	
	/**
	 * Each column goes through readColumn, so a missing column is stored as "" and a SQL NULL is
	 * stored as null. For example, a query without is_intro gives getIsIntro() == "".
	 */
	public static SectionItem fromCursor(Cursor c) {
		SectionItem i = new SectionItem();
		i.putId(readColumn(c, android.provider.BaseColumns._ID));
		i.setTitle(readColumn(c, "title"));
		i.setBookId(readColumn(c, "book_id"));
		i.setSectionId(readColumn(c, "section_id"));
		i.setSectionUuid(readColumn(c, "section_uuid"));
		i.setModified(readColumn(c, "modified"));
		i.setHref(readColumn(c, "href"));
		i.setLocalPath(readColumn(c, "local_path"));
		i.setCoverImagePath(readColumn(c, "cover_image_path"));
		// The flags stay as the raw column strings and are not converted to booleans.
		i.setIsUpdatedDone(readColumn(c, "is_updated_done"));
		i.setIsDownloadDone(readColumn(c, "is_download_done"));
		i.setIsIntro(readColumn(c, "is_intro"));

		return i;
	}

	public void setSectionId(String value) {
		putString("section_id", value);
	}

	public void setSectionUuid(String value) {
		putString("section_uuid", value);
	}

	public void setTitle(String value) {
		putString("title", value);
	}

	public void setModified(String value) {
		putString("modified", value);
	}

	public void setHref(String value) {
		putString("href", value);
	}

	public void setLocalPath(String value) {
		putString("local_path", value);
	}

	public void setCoverImagePath(String value) {
		putString("cover_image_path", value);
	}

	public void setIsUpdatedDone(String value) {
		putString("is_updated_done", value);
	}

	public void setIsDownloadDone(String value) {
		putString("is_download_done", value);
	}

	public void setBookId(String value) {
		putString("book_id", value);
	}

	public void setIsIntro(String value) {
		putString("is_intro", value);
	}

	public String getSectionId() {
		return getString("section_id");
	}

	public String getSectionUuid() {
		return getString("section_uuid");
	}

	public String getTitle() {
		return getString("title");
	}

	public String getModified() {
		return getString("modified");
	}

	public String getHref() {
		return getString("href");
	}

	public String getLocalPath() {
		return getString("local_path");
	}

	public String getCoverImagePath() {
		return getString("cover_image_path");
	}

	public String getIsUpdatedDone() {
		return getString("is_updated_done");
	}

	public String getIsDownloadDone() {
		return getString("is_download_done");
	}

	public String getBookId() {
		return getString("book_id");
	}

	public String getIsIntro() {
		return getString("is_intro");
	}

}
