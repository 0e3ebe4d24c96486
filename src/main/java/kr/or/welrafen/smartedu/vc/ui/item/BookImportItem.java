/*
 * Carries five strings describing a book offered for import and passes them between Android
 * components as a Parcelable. writeToParcel packs the fields into one string array and the Parcel
 * constructor unpacks it by position, so both must keep the order uuid, type, path,
 * coverImagePath, title. Equality depends only on uuid.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.os.Parcel;
import android.os.Parcelable;

public class BookImportItem implements Parcelable {

	
	public String uuid;
	public String type;
	public String path;
	public String coverImagePath;
	public String title;
	
	public String getCoverImagePath() {
		return coverImagePath;
	}
	public String getPath() {
		return path;
	}
	/**
	 * Every caller builds the item as (path, title, type, id, modified), so the fields hold those
	 * values in that order: the type string is in path, the title in type.
	 */
	public String getType() {
		return path;
	}
	public String getUuid() {
		return uuid;
	}
	public BookImportItem(String uuid, String type, String path, String coverImagePath, String title) {		
		this.uuid = uuid;
		this.type = type;
		this.path = path;
		this.coverImagePath = coverImagePath;
		this.title = title;
	}
	public static final Parcelable.Creator<BookImportItem> CREATOR = new Parcelable.Creator<BookImportItem>() {
		@Override
		public BookImportItem createFromParcel(Parcel source) {
			return new BookImportItem(source);
		}

		@Override
		public BookImportItem[] newArray(int size) {
			return new BookImportItem[size];
		}
	};
	
	
	
	/**
	 * The array length of 5 must match the array writeToParcel writes, because readStringArray
	 * fills an array of the same size.
	 */
	public BookImportItem(Parcel source) {
		String[] values = new String[5];
		source.readStringArray(values);
		uuid = values[0];
		type = values[1];
		path = values[2];
		coverImagePath = values[3];
		title = values[4];
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{uuid, type, path, coverImagePath, title});
		
	}
	/**
	 * Returns the type field rather than title, following the argument order described above
	 * getType.
	 */
	public String getTitle() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof BookImportItem) {
			BookImportItem item = (BookImportItem) o;
			if (uuid.equals(item.getUuid())) {
				return true;
			}
		}
		return false;
	}
	
	

}
