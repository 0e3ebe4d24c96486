/*
 * Maps one row of the user table to a string-keyed item holding user id, password, name, email and
 * code.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class UserItem extends ProviderItem implements SmartEduViewerContract.UserColumns {

	public static UserItem fromCursor(Cursor cursor) {
		UserItem item = new UserItem();
		
		// Unlike the other items, these columns are fetched with getColumnIndexOrThrow, so a
		// cursor missing any of the five columns throws IllegalArgumentException; _id is not read
		// and stays unset.
		item.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
		item.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
		item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		item.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
		item.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
		
		return item;
	}
	
	public void setUserId(String id) {
		putString("user_id", id);
	}
	
	public String getUserId() {
		return getString("user_id");
	}
	
	public void setPassword(String password) {
		putString("password", password);
	}
	
	public String getPassword() {
		return getString("password");
	}
	
	public void setName(String name) {
		putString("name", name);
	}
	
	public String getName() {
		return getString("name");
	}
	
	public void setEmail(String email) {
		putString("email", email);
	}
	
	public String getEmail() {
		return getString("email");
	}
	
	public void setCode(String code) {
		putString("code", code);
	}
	
	public String getCode() {
		return getString("code");
	}
	
}
