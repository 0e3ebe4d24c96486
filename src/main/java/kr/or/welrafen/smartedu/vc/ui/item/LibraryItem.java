/*
 * Holds a library row: id, user id, created, title and type. fromCursor finds each column with
 * getColumnIndexOrThrow, so a cursor missing any of these five columns throws
 * IllegalArgumentException instead of yielding "" as readColumn would.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class LibraryItem extends ProviderItem implements SmartEduViewerContract.LibraryColumns {

	/**
	 * No id is stored here, so getId is null, the item equals only itself, and its hashCode is 0.
	 */
	public LibraryItem(String userId, String created) {
		setUserId(userId);
		setCreated(created);
	}

	public LibraryItem(String id, String userId, String created) {
		setUserId(userId);
		setCreated(created);
		this.putId(id);
	}

	public LibraryItem() {
	}

	public void setType(String value) {
		putString("type", value);
	}

	public void setTitle(String value) {
		putString("title", value);
	}

	public void setCreated(String value) {
		putString("created", value);
	}

	/**
	 * All five columns must be present. A column that holds SQL NULL is stored as null.
	 */
	public static LibraryItem fromCursor(Cursor c) {
		LibraryItem lItem = new LibraryItem();
		lItem.putId(c.getString(c.getColumnIndexOrThrow(android.provider.BaseColumns._ID)));
		lItem.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
		lItem.setCreated(c.getString(c.getColumnIndexOrThrow("created")));
		lItem.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
		lItem.setType(c.getString(c.getColumnIndexOrThrow("type")));

		return lItem;
	}

	public String getTitle() {
		return getString("title");
	}

	public String getType() {
		return getString("type");
	}

	public String getCreated() {
		return getString("created");
	}

	public void setUserId(String value) {
		putString("user_id", value);
	}

	public String getUserId() {
		return getString("user_id");
	}

}
