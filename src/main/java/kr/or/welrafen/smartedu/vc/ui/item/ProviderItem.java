/*
 * Base class for row items that keeps every field in a Bundle keyed by column name. Subclasses add
 * typed getters and setters over putString, putInt and the other put methods. Equality and hashing
 * depend only on the _ID string. toContentValues turns the Bundle into values for a content
 * provider, leaving out _ID.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;

import java.util.Set;

public class ProviderItem implements BaseColumns {

	/**
	 * The Bundle constructor stores the given Bundle itself. Items built from the same Bundle
	 * therefore see each other's changes.
	 */
	public Bundle data;

	public ProviderItem() {
		this.data = new Bundle();
	}

	public ProviderItem(Bundle data) {
		this.data = data;
	}

	/**
	 * Returns "" when the column is absent. Otherwise it returns the cursor's string, which is
	 * null for SQL NULL.
	 */
	public static String readColumn(Cursor c, String name) {
		String column = "";
		if (c.getColumnIndex(name) != -1) {
			column = c.getString(c.getColumnIndex(name));
		}

		return column;
	}

	public void putInt(String key, int value) {
		this.data.putInt(key, value);
	}

	public void putString(String key, String value) {
		this.data.putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		this.data.putBoolean(key, value);
	}

	/**
	 * A missing key gives false, Bundle's default.
	 */
	public boolean getBoolean(String key) {
		return this.data.getBoolean(key);
	}

	/**
	 * A missing key gives 0, Bundle's default.
	 */
	public int getInt(String key) {
		return this.data.getInt(key);
	}

	public String getString(String key) {
		return this.data.getString(key);
	}
	
	public void putId(String value) {
		putString(_ID, value);
	}

	/**
	 * Two items are equal when their _ID strings match; all other fields are ignored. An item
	 * without an _ID equals only itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof ProviderItem) {
			ProviderItem other = (ProviderItem) o;
			if(this == other || this.getId() != null && this.getId().equals(other.getId())) {
				return true;
			}
		}
		
		return false;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		Set<String> keys = data.keySet();

		for (String key : keys) {
			// _ID is left out so that the row id is not written as a column value.
			if(!key.equals(_ID)) {
				Object o = data.get(key);
				// Booleans become 1 or 0, so true is stored as 1. Value types not listed here, and
				// null values, are skipped with no error.
				if (o instanceof Boolean) {
					boolean value = (Boolean) o;
					values.put(key, value == true ? 1 : 0);
				} else if (o instanceof Integer) {
					int value = (Integer) o;
					values.put(key, value);
				} else if (o instanceof String) {
					String value = (String) o;
					values.put(key, value);
				} else if (o instanceof Float) {
					float value = (Float) o;
					values.put(key, value);
				} else if (o instanceof Long) {
					long value = (Long) o;
					values.put(key, value);
				}
			}
		}

		return values;
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, which keeps this consistent with equals. Every item without
		// an id hashes to 0.
		String id = this.getId();
		return id == null ? 0 : id.hashCode();
	}

	public Bundle getBundle() {
		return this.data;
	}

	public String getId() {
		return this.data.getString(_ID);
	}
	
}
