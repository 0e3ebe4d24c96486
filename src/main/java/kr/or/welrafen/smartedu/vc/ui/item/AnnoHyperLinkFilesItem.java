/*
 * Holds one hyperlink-file row of an annotation, with the attachment fields plus _index and
 * anno_title, each stored under its column name through ProviderItem. fromCursor fills an item
 * from the cursor's current row. equals compares only attached_file values, so two rows with
 * different _index or title but the same file count as equal.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class AnnoHyperLinkFilesItem extends ProviderItem implements
		SmartEduViewerContract.AnnoHyperLinkFilesColumns {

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

	public String getIndex() {
		return getString("_index");
	}

	public String getUserId() {
		return getString("user_id");
	}

	public void setAnnoId(String value) {
		putString("anno_id", value);
	}

	public void setAnnoTitle(String value) {
		putString("anno_title", value);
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

	public void setIndex(String value) {
		putString("_index", value);
	}

	public void setUserId(String value) {
		putString("user_id", value);
	}

	/**
	 * As in AnnoAttachmentItem, a String whose text equals this item's attached_file also matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AnnoHyperLinkFilesItem) {
			if (((AnnoHyperLinkFilesItem) obj).getAttachedFile().equals(
					getAttachedFile())) {
				return true;
			}
		} else if (obj instanceof String) {
			if (String.valueOf(obj).equals(getAttachedFile())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies _id and seven columns from the cursor's current row, including _index and anno_title,
	 * which the attachment variant does not have.
	 */
	public static AnnoHyperLinkFilesItem fromCursor(Cursor c) {
		final AnnoHyperLinkFilesItem item = new AnnoHyperLinkFilesItem();
		item.putId(readColumn(c, "_id"));
		item.setUserId(readColumn(c, "user_id"));
		item.setBookUuid(readColumn(c, "book_uuid"));
		item.setAnnoId(readColumn(c, "anno_id"));
		item.setAnnoType(readColumn(c, "anno_type"));
		item.setAttachedFile(readColumn(c, "attatched_file"));
		item.setIndex(readColumn(c, "_index"));
		item.setAnnoTitle(readColumn(c, "anno_title"));

		return item;
	}

	/**
	 * Reads the same anno_title key that setAnnoTitle writes and fromCursor fills.
	 */
	public String getTitle() {
		return getString("anno_title");
	}
}
