/*
 * Maps one row of the user floating menu table to a string-keyed item. fromCursor copies eight
 * columns, _id included, through readColumn, and each getter reads back the key its setter writes.
 * All values, including created and type, stay strings, and callers convert them as needed.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class UserFloatingMenuItem extends ProviderItem implements SmartEduViewerContract.UserFloatingMenuColumns {

	public static UserFloatingMenuItem fromCursor(Cursor cursor) {
		// Each column name doubles as the storage key, so a value read here and one set later
		// through a setter land in the same slot.
		UserFloatingMenuItem item = new UserFloatingMenuItem();
		
		item.putId(ProviderItem.readColumn(cursor, "_id"));
		item.setUserId(ProviderItem.readColumn(cursor, "user_id"));
		item.setTitle(ProviderItem.readColumn(cursor, "title"));
		item.setDesc(ProviderItem.readColumn(cursor, "desc"));
		item.setType(ProviderItem.readColumn(cursor, "type"));
		item.setIcon(ProviderItem.readColumn(cursor, "icon"));
		item.setExeName(ProviderItem.readColumn(cursor, "exe_name"));
		item.setCreated(ProviderItem.readColumn(cursor, "created"));
		
		return item;
	}
	
	public void setUserId(String id) {
		putString("user_id", id);
	}
	
	public String getUserId() {
		return getString("user_id");
	}
	
	public void setTitle(String title) {
		putString("title", title);
	}
	
	public String getTitle() {
		return getString("title");
	}
	
	public void setDesc(String desc) {
		putString("desc", desc);
	}
	
	public String getDesc() {
		return getString("desc");
	}
	
	public void setType(String type) {
		putString("type", type);
	}
	
	public String getType() {
		return getString("type");
	}

	public void setIcon(String icon) {
		putString("icon", icon);
	}
	
	public String getIcon() {
		return getString("icon");
	}
	
	public void setExeName(String exe) {
		putString("exe_name", exe);
	}
	
	public String getExeName() {
		return getString("exe_name");
	}
	
	public void setCreated(String created) {
		putString("created", created);
	}
	
	public String getCreated() {
		return getString("created");
	}
	
}
