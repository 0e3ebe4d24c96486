/*
 * Holds a notice read from a cursor, along with a user id that fromCursor never reads and that
 * callers set separately. fromCursor finds each of its nine columns with getColumnIndexOrThrow, so
 * a missing column throws IllegalArgumentException. No _ID is stored, so a notice equals only
 * itself and hashes to 0.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class NoticeItem extends ProviderItem implements SmartEduViewerContract.NoticeColumns, SmartEduViewerContract.UserNoticeColumns {

	/**
	 * A column that is present but holds SQL NULL is stored as null. Dates and the expose status
	 * are kept as the raw strings from the cursor, without parsing.
	 */
	public static NoticeItem fromCursor(Cursor c) {
		NoticeItem item = new NoticeItem();
		item.setSeq(c.getString(c.getColumnIndexOrThrow("seq")));
		item.setPlatform(c.getString(c.getColumnIndexOrThrow("platform")));
		item.setSchGrade(c.getString(c.getColumnIndexOrThrow("sch_grade")));
		item.setExposeStartDate(c.getString(c.getColumnIndexOrThrow("expose_start_date")));
		item.setExposeEndDate(c.getString(c.getColumnIndexOrThrow("expose_end_date")));
		item.setExposeStatus(c.getString(c.getColumnIndexOrThrow("expose_status")));
		item.setCreateDate(c.getString(c.getColumnIndexOrThrow("create_date")));
		item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
		item.setContent(c.getString(c.getColumnIndexOrThrow("content")));

		return item;
	}
	
	/**
	 * seq is kept as a string as well, so it compares as text, not as a number.
	 */
	public void setSeq(String value) {
		putString("seq", value);
	}

	public void setPlatform(String value) {
		putString("platform", value);
	}

	public void setSchGrade(String value) {
		putString("sch_grade", value);
	}

	public void setExposeStartDate(String value) {
		putString("expose_start_date", value);
	}

	public void setExposeEndDate(String value) {
		putString("expose_end_date", value);
	}

	public void setExposeStatus(String value) {
		putString("expose_status", value);
	}

	public void setCreateDate(String value) {
		putString("create_date", value);
	}

	public void setTitle(String value) {
		putString("title", value);
	}

	public void setContent(String value) {
		putString("content", value);
	}

	public String getSeq() {
		return getString("seq");
	}

	public String getPlatform() {
		return getString("platform");
	}

	public String getSchGrade() {
		return getString("sch_grade");
	}

	public String getExposeStartDate() {
		return getString("expose_start_date");
	}

	public String getExposeEndDate() {
		return getString("expose_end_date");
	}

	public String getExposeStatus() {
		return getString("expose_status");
	}

	public String getCreateDate() {
		return getString("create_date");
	}

	public String getTitle() {
		return getString("title");
	}

	public String getContent() {
		return getString("content");
	}

	/**
	 * user_id is not filled by fromCursor. toContentValues still writes it, as with every key that
	 * has been set.
	 */
	public void setUserId(String value) {
		putString("user_id", value);
	}

	public String getUserId() {
		return getString("user_id");
	}

}
