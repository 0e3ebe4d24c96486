/*
 * Turns one server section row from a Cursor into a string-keyed item and exposes it to code that
 * handles server books. fromCursor copies ten columns through the ProviderItem readColumn and
 * putString helpers. Each getter reads back with getString the same key its setter writes, so a
 * setter and getter pair always share one key. The IServerBook methods that have no section
 * counterpart return null.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

/**
 * A section row exposed through IServerBook. The interface's book uuid is the section uuid; the
 * stored book uuid is read through getParentBookUuid.
 */
public class ServerSectionItem extends ProviderItem implements SmartEduViewerContract.ServerSectionColumns, IServerBook {
	/**
	 * 해당 item 정보를 담은 object를 생성한다.
	 * 
	 * @param cursor
	 * @return ServerSectionItem
	 */
	public static ServerSectionItem fromCursor(Cursor cursor) {
		// Only these ten columns are copied; book_id, rights_holder, sequence and is_intro have
		// setters but stay unset on items built here.
		ServerSectionItem item = new ServerSectionItem();

		item.putId(ProviderItem.readColumn(cursor, "_id"));
		item.setTitle(ProviderItem.readColumn(cursor, "title"));
		item.setBookUuid(ProviderItem.readColumn(cursor, "book_uuid"));
		item.setSectionId(ProviderItem.readColumn(cursor, "section_id"));
		item.setSectionUuid(ProviderItem.readColumn(cursor, "section_uuid"));
		item.setUpdated(ProviderItem.readColumn(cursor, "updated"));
		item.setLocalPath(ProviderItem.readColumn(cursor, "local_path"));
		item.setFileSize(ProviderItem.readColumn(cursor, "file_size"));
		item.setCoverImagePath(ProviderItem.readColumn(cursor, "cover_image_path"));
		item.setHref(ProviderItem.readColumn(cursor, "href"));

		return item;
	}

	@Override
	public String getCommonFilesPath() {
		// Callers going through IServerBook receive null here and from getCommonFilesUpdated, so
		// they must allow for a missing common files path and date.
		return null;
	}

	public void setLocalPath(String localPath) {
		putString("local_path", localPath);
	}
	
	@Override
	public String getLocalPath() {
		return getString("local_path");
	}

	public void setFileSize(String fileSize) {
		putString("file_size", fileSize);
	}
	
	public String getFileSize() {
		return getString("file_size");
	}

	public void setCoverImagePath(String coverImagePath) {
		putString("cover_image_path", coverImagePath);
	}
	
	public String getCoverImagePath() {
		return getString("cover_image_path");
	}

	public void setBookUuid(String bookUuid) {
		putString("book_uuid", bookUuid);
	}
	
	public String getParentBookUuid() {
		return getString("book_uuid");
	}

	/**
	 * Stores into the same id slot that fromCursor fills from the _id column.
	 */
	public void setId(String id) {
		putId(id);
	}

	public void setBookId(String bookId) {
		putString("book_id", bookId);
	}

	public void setRightsHolder(String rightsHolder) {
		putString("rights_holder", rightsHolder);
	}

	public void setSequence(String sequence) {
		putString("sequence", sequence);
	}

	public void setIsIntro(String isIntro) {
		putString("is_intro", isIntro);
	}

	public void setTitle(String title) {
		putString("title", title);
	}
	
	public String getTitle() {
		return getString("title");
	}

	public void setSectionId(String sectionId) {
		putString("section_id", sectionId);
	}
	
	public String getSectionId() {
		return getString("section_id");
	}

	public void setSectionUuid(String sectionUuid) {
		putString("section_uuid", sectionUuid);
	}
	
	@Override
	public String getBookUuid() {
		// Reads section_uuid, which setSectionUuid writes; setBookUuid writes the separate
		// book_uuid key, so the two values never overwrite each other.
		return getString("section_uuid");
	}

	public void setUpdated(String updated) {
		putString("updated", updated);
	}
	
	@Override
	public String getUpdated() {
		return getString("updated");
	}

	@Override
	public String getCommonFilesUpdated() {
		return null;
	}
	
	public void setHref(String href) {
		putString("href", href);
	}
	
	public String getHref() {
		return getString("href");
	}
}
