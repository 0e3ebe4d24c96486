/*
 * Maps one row of the shortcut table to a string-keyed item holding a url, title, user id and
 * creation value.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import android.database.Cursor;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

public class WebsiteItem extends ProviderItem implements SmartEduViewerContract.ShortcutColumns {

	public static WebsiteItem fromCursor(Cursor cursor) {
		WebsiteItem item = new WebsiteItem();
		
		// The _id column goes through putId rather than putString, and all five values are kept as
		// the strings readColumn returns.
		item.putId(ProviderItem.readColumn(cursor, "_id"));
		item.setUrl(ProviderItem.readColumn(cursor, "url"));
		item.setTitle(ProviderItem.readColumn(cursor, "title"));
		item.setUserId(ProviderItem.readColumn(cursor, "user_id"));
		item.setCreated(ProviderItem.readColumn(cursor, "created"));
		
		return item;
	}
	
	public void setUrl(String url) {
		putString("url", url);
	}
	
	public String getUrl() {
		return getString("url");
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
	
	public void setCreated(String created) {
		putString("created", created);
	}
	
	public String getCreated() {
		return getString("created");
	}
	
}
