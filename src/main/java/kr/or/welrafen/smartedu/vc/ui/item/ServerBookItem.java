/*
 * Holds a book listed by the server, keeping every column as a string in the inherited Bundle and
 * answering IServerBook through five of its getters. fromCursor reads nineteen columns through
 * readColumn, so a column missing from the cursor becomes "" instead of causing an error. Sizes,
 * dates and the type stay unparsed strings for callers to convert. toContentValues is inherited
 * and writes every key except _ID. An item read by fromCursor therefore always yields all eighteen
 * non-id columns, with "" for any column the query lacked, which an update would then write.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.io.model.DTextBookList;

public class ServerBookItem extends ProviderItem implements SmartEduViewerContract.ServerBookColumns, IServerBook {

	public ServerBookItem() {
		super();
	}

	public ServerBookItem(DTextBookList.DTextBookItem book) {
	}

	/**
	 * The _ID is read first so that equals and hashCode can identify the row. Every later set call
	 * stores a string even when the column is absent.
	 */
	public static ServerBookItem fromCursor(Cursor c) {
		ServerBookItem b = new ServerBookItem();
		b.putId(readColumn(c, android.provider.BaseColumns._ID));
		b.setType(readColumn(c, "type"));
		b.setUpdated(readColumn(c, "updated"));
		b.setBookUuid(readColumn(c, "book_uuid"));
		b.setSubjectCategory(readColumn(c, "subject_category"));
		b.setTitle(readColumn(c, "title"));
		b.setCreated(readColumn(c, "created"));
		b.setRightsHolder(readColumn(c, "rights_holder"));
		b.setAuthor(readColumn(c, "author"));
		b.setPublisher(readColumn(c, "publisher"));
		b.setProducer(readColumn(c, "producer"));
		b.setCurriculum(readColumn(c, "curriculum"));
		b.setDescription(readColumn(c, "description"));
		b.setLocalPath(readColumn(c, "local_path"));
		// file_size stays a string, so callers must parse it before doing arithmetic.
		b.setFileSize(readColumn(c, "file_size"));
		b.setCoverImagePath(readColumn(c, "cover_image_path"));
		b.setCommonFilesPath(readColumn(c, "common_files_path"));
		// common_files_size is kept as text, like file_size.
		b.setCommonFilesSize(readColumn(c, "common_files_size"));
		b.setCommonFilesUpdated(readColumn(c, "common_files_updated"));

		return b;
	}

	public void setType(String value) {
		putString("type", value);
	}

	public void setUpdated(String value) {
		putString("updated", value);
	}

	public void setBookUuid(String value) {
		putString("book_uuid", value);
	}

	public void setSubjectCategory(String value) {
		putString("subject_category", value);
	}

	public void setTitle(String value) {
		putString("title", value);
	}

	public void setCreated(String value) {
		putString("created", value);
	}

	public void setRightsHolder(String value) {
		putString("rights_holder", value);
	}

	public void setAuthor(String value) {
		putString("author", value);
	}

	public void setPublisher(String value) {
		putString("publisher", value);
	}

	public void setProducer(String value) {
		putString("producer", value);
	}

	public void setCurriculum(String value) {
		putString("curriculum", value);
	}

	public void setDescription(String value) {
		putString("description", value);
	}

	public void setLocalPath(String value) {
		putString("local_path", value);
	}

	public void setFileSize(String value) {
		putString("file_size", value);
	}

	public void setCoverImagePath(String value) {
		putString("cover_image_path", value);
	}

	public void setCommonFilesPath(String value) {
		putString("common_files_path", value);
	}

	public void setCommonFilesSize(String value) {
		putString("common_files_size", value);
	}

	public void setCommonFilesUpdated(String value) {
		putString("common_files_updated", value);
	}

	public String getType() {
		return getString("type");
	}

	/**
	 * getUpdated, getBookUuid, getLocalPath, getCommonFilesPath and getCommonFilesUpdated are the
	 * five IServerBook methods. Each reads the Bundle key that the matching setter writes.
	 */
	@Override
	public String getUpdated() {
		return getString("updated");
	}

	@Override
	public String getBookUuid() {
		return getString("book_uuid");
	}

	public String getSubjectCategory() {
		return getString("subject_category");
	}

	public String getTitle() {
		return getString("title");
	}

	public String getCreated() {
		return getString("created");
	}

	public String getRightsHolder() {
		return getString("rights_holder");
	}

	public String getAuthor() {
		return getString("author");
	}

	public String getPublisher() {
		return getString("publisher");
	}

	public String getProducer() {
		return getString("producer");
	}

	public String getCurriculum() {
		return getString("curriculum");
	}

	public String getDescription() {
		return getString("description");
	}

	@Override
	public String getLocalPath() {
		return getString("local_path");
	}

	public String getFileSize() {
		return getString("file_size");
	}

	public String getCoverImagePath() {
		return getString("cover_image_path");
	}

	@Override
	public String getCommonFilesPath() {
		return getString("common_files_path");
	}

	public String getCommonFilesSize() {
		return getString("common_files_size");
	}

	/**
	 * This returns "" when fromCursor read a cursor without this column, not null.
	 */
	@Override
	public String getCommonFilesUpdated() {
		return getString("common_files_updated");
	}

}
