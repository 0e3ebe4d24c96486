/*
 * Holds one row of the book history table, with the same columns as BookItem plus
 * local_cover_image_path, each stored as a string under its column name through ProviderItem.
 * Items come from a cursor row, an EBook, a Bundle, a Parcel, or copyFromBookItem, which takes
 * over a BookItem's id and columns. The Parcel form carries the whole Bundle, and equals matches
 * items by row id or, when this item has none, by book_uuid.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.dtext.DTextPublication;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class BookItemHistory extends ProviderItem implements SmartEduViewerContract.BookHistoryColumns, Parcelable {

	/**
	 * Reads back the Bundle written by writeToParcel, so every stored column, including
	 * local_cover_image_path, survives the trip.
	 */
	public BookItemHistory(Parcel in) {
		super(in.readBundle());
	}

	public BookItemHistory() {
		super();
	}

	public BookItemHistory(Bundle bundle) {
		super(bundle);
	}

	/**
	 * Fills the same fields as the BookItem constructor from an EBook, adding textbook fields only
	 * for DIGITAL_TEXTBOOK. It sets no row id, local_path or local cover path.
	 */
	public BookItemHistory(EBook pub) {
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
	 * Reads the cursor's current row, including local_cover_image_path, which the BookItem loader
	 * does not have. subject is not read.
	 */
	public static BookItemHistory fromCursor(Cursor c) {
		final BookItemHistory item = new BookItemHistory();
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
		item.setLocalCoverImagePath(readColumn(c, "local_cover_image_path"));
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
	 * Same rule as BookItem.equals: only this item's id chooses the branch. Two unsaved items with
	 * uuid A are equal. A saved item with id 5 equals another with id 5 even if their uuids
	 * differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof BookItemHistory)) {
			return false;
		} else {
			BookItemHistory other = (BookItemHistory) obj;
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

	public void setLocalCoverImagePath(String value) {
		putString("local_cover_image_path", value);
	}

	public String getGrade() {
		return getString("grade");
	}

	public void setLocalPath(String value) {
		putString("local_path", value);
	}

	public String getGradeGroup() {
		return getString("grade_group");
	}

	public void setModified(String value) {
		putString("modified", value);
	}

	public String getLocalCoverImagePath() {
		return getString("local_cover_image_path");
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
	 * Writes the whole stored Bundle so the Parcel constructor can restore it with readBundle.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(getBundle());
	}

	public static final Parcelable.Creator<BookItemHistory> CREATOR = new Parcelable.Creator<BookItemHistory>() {
		@Override
		public BookItemHistory createFromParcel(Parcel source) {
			return new BookItemHistory(source);
		}

		@Override
		public BookItemHistory[] newArray(int size) {
			return new BookItemHistory[size];
		}
	};

	public void setWebsiteLink(String value) {
		putString("website_link", value);
	}

	/**
	 * Copies the BookItem's id and every column BookItem loads from the database, so the history
	 * item keeps the same row id and compares equal to other copies of that book by id. subject is
	 * not copied. local_cover_image_path is set to an empty string rather than left unset, because
	 * BookItem holds no such value.
	 */
	public void copyFromBookItem(BookItem item) {
		putId(item.getId());
		setBookUuid(item.getBookUuid());
		setTitle(item.getTitle());
		setPublisher(item.getPublisher());
		setCoverImagePath(item.getCoverImagePath());
		setLocalPath(item.getLocalPath());
		setType(item.getType());

		setCourseName(item.getCourseName());
		setModified(item.getModified());
		setDescription(item.getDescription());
		setCreated(item.getCreated());
		setCreator(item.getCreator());
		setRightsHolder(item.getRightsHolder());
		setCurriculum(item.getCurriculum());
		setGradeGroup(item.getGradeGroup());
		setGrade(item.getGrade());
		setAuthorizationType(item.getAuthorizationType());
		setProducer(item.getProducer());
		setWebsiteLink(item.getWebsiteLink());
		setAuthor(item.getAuthor());
		setLocalCoverImagePath("");
	}
}
