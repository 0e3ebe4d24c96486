/*
 * Maps rows of the user activity table to string-keyed items through the shared ProviderItem
 * helpers. fromCursor reads the full row, including _id, timestamp and info. fromCursorBrief reads
 * only the action code, user id, book uuid and section uuid. The static action code strings at the
 * end give one code per action kind, such as book download, login or dictionary search.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class UserActivityItem extends ProviderItem implements SmartEduViewerContract.UserActivityColumns {
	public static UserActivityItem fromCursor(Cursor cursor) {
		UserActivityItem item = new UserActivityItem();

		item.putId(ProviderItem.readColumn(cursor, "_id"));
		item.setUserId(ProviderItem.readColumn(cursor, "user_id"));
		item.setActionCode(ProviderItem.readColumn(cursor, "action_code"));
		item.setBookUuid(ProviderItem.readColumn(cursor, "book_uuid"));
		item.setSectionUuid(ProviderItem.readColumn(cursor, "section_uuid"));
		item.setTimestamp(ProviderItem.readColumn(cursor, "timestamp"));
		item.setInfo(ProviderItem.readColumn(cursor, "info"));
		
		return item;
	}
	
	/**
	 * Suits queries that project only these four columns; _id, timestamp and info stay unset on
	 * the result.
	 */
	public static UserActivityItem fromCursorBrief(Cursor cursor) {
		UserActivityItem item = new UserActivityItem();

		item.setActionCode(readColumn(cursor, "action_code"));
		item.setUserId(ProviderItem.readColumn(cursor, "user_id"));
		item.setBookUuid(ProviderItem.readColumn(cursor, "book_uuid"));
		item.setSectionUuid(ProviderItem.readColumn(cursor, "section_uuid"));
		
		return item;
	}
	
	public void setUserId(String id) {
		putString("user_id", id);
	}
	
	public String getUserId() {
		return getString("user_id");
	}
	
	public void setActionCode(String code) {
		putString("action_code", code);
	}
	
	public String getActionCode() {
		return getString("action_code");
	}
	
	public void setBookUuid(String uuid) {
		putString("book_uuid", uuid);
	}
	
	public String getBookUuid() {
		return getString("book_uuid");
	}
	
	public void setSectionUuid(String uuid) {
		putString("section_uuid", uuid);
	}
	
	public String getSectionUuid() {
		return getString("section_uuid");
	}

	public void setTimestamp(String timestamp) {
		putString("timestamp", timestamp);
	}
	
	public String getTimestamp() {
		return getString("timestamp");
	}
	
	public void setInfo(String info) {
		putString("info", info);
	}
	
	public String getInfo() {
		return getString("info");
	}
	
	// 코드들.
	public static String actionCodeBookDownload = "DT000001";
	/**
	 * Each constant holds a distinct string, so comparing getActionCode against them identifies
	 * one action kind.
	 */
	public static String actionCodeSectionDownload = "DT000002";
	public static String actionCodeLogin = "DT000003";
	public static String actionCodeLogout = "DT000004";
	public static String actionCodeBookOpen = "DT000005";
	public static String actionCodeBookClose = "DT000006";
	public static String actionCodeSearchContent = "DT000007";
	public static String actionCodeSearchEdunet = "DT000008";
	public static String actionCodeSearchDictionary = "DT000009";

}
