/*
 * Holds a bookshelf row in the inherited Bundle and makes it Parcelable by writing that whole
 * Bundle as one parcel entry. The Parcel constructor reads that Bundle back, so every key,
 * including count, survives the round trip. fromCursor reads id, title, type, created and
 * library_id through readColumn, and reads count only when the cursor has that column.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class BookshelfItem extends ProviderItem implements Parcelable, SmartEduViewerContract.BookshelfColumns {

	/**
	 * This must read exactly what writeToParcel writes, which is a single Bundle.
	 */
	public BookshelfItem(Parcel p)  {
		super(p.readBundle());
	}

	public BookshelfItem(String id, String title) {
		super();
		this.putId(id);
		setTitle(title);
	}
	
	public BookshelfItem() {
		super();
	}

	public static BookshelfItem fromCursor(Cursor c) {
		// Id and title pass through the two-argument constructor, which stores the id with putId.
		BookshelfItem item = new BookshelfItem(readColumn(c, android.provider.BaseColumns._ID), readColumn(c, "title"));
		item.setType(readColumn(c, "type"));
		item.setCreated(readColumn(c, "created"));
		item.setLibraryId(readColumn(c, "library_id"));
		// When the cursor lacks a count column, count stays unset and getCount returns 0, because
		// Bundle.getInt defaults to 0.
		if(c.getColumnIndex("count") >= 0) {
			item.setCount(c.getInt(c.getColumnIndex("count")));
		}
		
		return item;
	}

	public void setTitle(String value) {
		putString("title", value);
	}

	public void setType(String value) {
		putString("type", value);
	}

	public void setCreated(String value) {
		putString("created", value);
	}

	public void setLibraryId(String value) {
		putString("library_id", value);
	}
	
	public void setCount(int num) {
		putInt("count", num);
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

	public String getLibraryId() {
		return getString("library_id");
	}
	
	public int getCount() {
		return getInt("count");
	}

	public static final Parcelable.Creator<BookshelfItem> CREATOR = new Parcelable.Creator<BookshelfItem>() {

		public BookshelfItem createFromParcel(Parcel source) {
			return new BookshelfItem(source);
		}

		public BookshelfItem[] newArray(int size) {
			return new BookshelfItem[size];
		}

	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(this.getBundle());
	}

}
