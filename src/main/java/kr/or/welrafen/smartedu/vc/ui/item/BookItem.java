/*
 * Represents one book row, storing each column as a string under its name through ProviderItem. It
 * can be built empty, from a Bundle, from a Parcel, or from an EBook's metadata. fromCursor fills
 * it from a database row. writeToParcel and the Parcel constructor pass the whole Bundle, so every
 * stored column survives the trip. equals identifies books by row id or, when this item has none,
 * by book_uuid.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.dtext.DTextPublication;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class BookItem extends ProviderItem implements SmartEduViewerContract.BookColumns, Parcelable {

	/**
	 * Reads the Bundle that writeToParcel writes with getBundle, so the stored columns come back
	 * as they were.
	 */
	public BookItem(Parcel in) {
		super(in.readBundle());
	}

	public BookItem() {
		super();
	}

	public BookItem(Bundle bundle) {
		super(bundle);
	}

	/**
	 * Copies the common metadata from any EBook. Only a DIGITAL_TEXTBOOK is cast to
	 * DTextPublication for the textbook fields, and its creator is also stored as author. No row
	 * id or local_path is set here, so such an item compares by book_uuid.
	 */
	public BookItem(EBook pub) {
		setTitle(pub.getTitle());
		setSubject(pub.getSubject());
		setCreator(pub.getCreator());
		setPublisher(pub.getPublisher());
		setCreated(pub.getCreated());
		setModified(pub.getModified());
		setDescription(pub.getDescription());
		setBookUuid(pub.getIdentifier().getId());
		setType(pub.getType().toString());
		setCoverImagePath(pub.getCoverImage());

		if (pub.getType() == EBook.EBookType.DIGITAL_TEXTBOOK) {
			DTextPublication dtbook = (DTextPublication) pub;
			setCurriculum(dtbook.getCurriculum());
			setCourseName(dtbook.getCourseName());
			setGradeGroup(dtbook.getGradeGroup());
			setGrade(dtbook.getGrade());
			setAuthorizationType(dtbook.getAuthorizationType());
			setProducer(dtbook.getProducer());
			setWebsiteLink(dtbook.getWebsiteLink());
			setRightsHolder(dtbook.getRightHolder());
			setAuthor(dtbook.getCreator());
		}
	}

	/**
	 * Loads the cursor's current row. subject is not read, so items loaded from the database leave
	 * it unset, while items built from an EBook carry it.
	 */
	public static BookItem fromCursor(Cursor c) {
		final BookItem item = new BookItem();
		item.putId(readColumn(c, "_id"));
		item.setBookUuid(readColumn(c, "book_uuid"));
		item.setTitle(readColumn(c, "title"));
		item.setPublisher(readColumn(c, "publisher"));
		item.setCoverImagePath(readColumn(c, "cover_image_path"));
		item.setLocalPath(readColumn(c, "local_path"));
		item.setType(readColumn(c, "type"));

		item.setCourseName(readColumn(c, "course_name"));
		item.setModified(readColumn(c, "modified"));
		item.setDescription(readColumn(c, "description"));
		item.setCreated(readColumn(c, "created"));
		item.setCreator(readColumn(c, "creator"));
		item.setRightsHolder(readColumn(c, "rights_holder"));
		item.setCurriculum(readColumn(c, "curriculum"));
		item.setGradeGroup(readColumn(c, "grade_group"));
		item.setGrade(readColumn(c, "grade"));
		item.setAuthorizationType(readColumn(c, "authorization_type"));
		item.setProducer(readColumn(c, "producer"));
		item.setWebsiteLink(readColumn(c, "website_link"));
		item.setAuthor(readColumn(c, "author"));
		return item;
	}

	public String getBookUuid() {
		return getString("book_uuid");
	}

	public String getLocalPath() {
		return getString("local_path");
	}

	public String getTitle() {
		return getString("title");
	}

	public void setAuthor(String value) {
		putString("author", value);
	}

	/**
	 * The branch depends on this item's id alone: without one, book_uuid values are compared; with
	 * one, row ids are compared and uuids are ignored. For example, an unsaved item with uuid A
	 * equals a saved row with uuid A, but the saved row compared the other way checks ids only.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof BookItem)) {
			return false;
		} else {
			BookItem other = (BookItem) obj;
			if (getId() == null) {
				if (getBookUuid().equals(other.getBookUuid())) {
					return true;
				}
			} else { // row id 로 구분
				if (getId().equals(other.getId()))
					return true;
			}
			return false;
		}
	}

	public void setAuthorizationType(String value) {
		putString("authorization_type", value);
	}

	public void setCourseName(String value) {
		putString("course_name", value);
	}

	public String getType() {
		return getString("type");
	}

	public String getAuthor() {
		return getString("author");
	}

	public void setCoverImagePath(String value) {
		putString("cover_image_path", value);
	}

	public String getAuthorizationType() {
		return getString("authorization_type");
	}

	public void setCreated(String value) {
		putString("created", value);
	}

	public String getCourseName() {
		return getString("course_name");
	}

	public void setCreator(String value) {
		putString("creator", value);
	}

	public String getCoverImagePath() {
		return getString("cover_image_path");
	}

	public void setCurriculum(String value) {
		putString("curriculum", value);
	}

	public String getCreated() {
		return getString("created");
	}

	public void setDescription(String value) {
		putString("description", value);
	}

	public String getCreator() {
		return getString("creator");
	}

	public void setGrade(String value) {
		putString("grade", value);
	}

	public String getCurriculum() {
		return getString("curriculum");
	}

	public void setGradeGroup(String value) {
		putString("grade_group", value);
	}

	public String getDescription() {
		return getString("description");
	}

	public void setLocalPath(String value) {
		putString("local_path", value);
	}

	public String getGrade() {
		return getString("grade");
	}

	public void setModified(String value) {
		putString("modified", value);
	}

	public String getGradeGroup() {
		return getString("grade_group");
	}

	public void setProducer(String value) {
		putString("producer", value);
	}

	public String getModified() {
		return getString("modified");
	}

	public void setPublisher(String value) {
		putString("publisher", value);
	}

	public String getProducer() {
		return getString("producer");
	}

	public void setRightsHolder(String value) {
		putString("rights_holder", value);
	}

	public String getPublisher() {
		return getString("publisher");
	}

	public void setSubject(String value) {
		putString("subject", value);
	}

	public String getRightsHolder() {
		return getString("rights_holder");
	}

	public void setTitle(String value) {
		putString("title", value);
	}

	public String getSubject() {
		return getString("subject");
	}

	public void setType(String value) {
		putString("type", value);
	}

	public String getWebsiteLink() {
		return getString("website_link");
	}

	public void setBookUuid(String value) {
		putString("book_uuid", value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the whole stored Bundle, which the Parcel constructor reads back with readBundle.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(getBundle());

	}

	public static final Parcelable.Creator<BookItem> CREATOR = new Parcelable.Creator<BookItem>() {
		@Override
		public BookItem createFromParcel(Parcel source) {
			return new BookItem(source);
		}

		@Override
		public BookItem[] newArray(int size) {
			return new BookItem[size];
		}
	};

	public void setWebsiteLink(String value) {
		putString("website_link", value);
	}

	/**
	 * Unlike the EBook constructor, this overwrites only the common metadata and always records
	 * the type as EPUB, whatever the book's own type. It leaves _id, local_path and the textbook
	 * fields as they were.
	 */
	public void fillFromEBook(EBook pub) {
		setTitle(pub.getTitle());
		setSubject(pub.getSubject());
		setCreator(pub.getCreator());
		setPublisher(pub.getPublisher());
		setCreated(pub.getCreated());
		setModified(pub.getModified());
		setDescription(pub.getDescription());
		setBookUuid(pub.getIdentifier().getId());
		setType(EBook.EBookType.EPUB.name());
		setCoverImagePath(pub.getCoverImage());
	}
}
