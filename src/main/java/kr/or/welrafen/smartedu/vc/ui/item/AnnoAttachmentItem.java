/*
 * Holds one annotation attachment row as a set of string values, each getter and setter reading or
 * writing its column name through ProviderItem's getString and putString. fromCursor builds an
 * item from the cursor's current row. equals treats two items as the same when their attached_file
 * values match.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class AnnoAttachmentItem extends ProviderItem implements SmartEduViewerContract.AnnoAttachmentColumns {

	public String getAnnoId() {
		return getString("anno_id");
	}

	public String getAnnoType() {
		return getString("anno_type");
	}

	public String getAttachedFile() {
		return getString("attatched_file");
	}

	public String getBookUuid() {
		return getString("book_uuid");
	}

	public String getUserId() {
		return getString("user_id");
	}

	public void setAnnoId(String value) {
		putString("anno_id", value);
	}

	public void setAnnoType(String value) {
		putString("anno_type", value);
	}

	public void setAttachedFile(String value) {
		putString("attatched_file", value);
	}

	public void setBookUuid(String value) {
		putString("book_uuid", value);
	}

	public void setUserId(String value) {
		putString("user_id", value);
	}

	/**
	 * Only attached_file decides equality, and the id, user, book and annotation fields are
	 * ignored. A String whose text equals this item's attached_file also counts as equal, so a
	 * list of items can be searched with a bare file name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AnnoAttachmentItem) {
			if(((AnnoAttachmentItem)obj).getAttachedFile().equals(getAttachedFile())){
				return true;
			}
		} else if (obj instanceof String) {
			if(String.valueOf(obj).equals(getAttachedFile())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the cursor's current row, so the caller positions the cursor first; _id goes through
	 * putId and the other five columns through their setters.
	 */
	public static AnnoAttachmentItem fromCursor(Cursor c) {
		final AnnoAttachmentItem item = new AnnoAttachmentItem();
		item.putId(readColumn(c, "_id"));
		item.setUserId(readColumn(c, "user_id"));
		item.setBookUuid(readColumn(c, "book_uuid"));
		item.setAnnoId(readColumn(c, "anno_id"));
		item.setAnnoType(readColumn(c, "anno_type"));
		item.setAttachedFile(readColumn(c, "attatched_file"));
		return item;
	}

}
