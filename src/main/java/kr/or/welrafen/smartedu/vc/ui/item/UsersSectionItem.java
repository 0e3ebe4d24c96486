package kr.or.welrafen.smartedu.vc.ui.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

/**
 * A link between a user and a section. The section's own id is kept under section_pri_id.
 */
public class UsersSectionItem extends SectionItem implements SmartEduViewerContract.UsersSectionsColumns {
	public UsersSectionItem() {}
	
	/**
	 * 해당 section item 정보를 bundle로 관리하는 object를 생성한다.
	 * 
	 * @param bundle
	 */
	public UsersSectionItem(Bundle bundle) {
		super(bundle);
	}
	
	/**
	 * 해당 item의 정보를 담은 object를 생성한다.
	 * 
	 * @param cursor
	 * @return UsersSectionItem
	 */
	public static UsersSectionItem fromJoinedCursor(Cursor cursor) {
		// Builds a SectionItem from the same cursor and takes over its bundle, then adds the link
		// columns. The cursor must carry both column sets.
		UsersSectionItem item = new UsersSectionItem(SectionItem.fromCursor(cursor).getBundle());

		item.setSectionId(ProviderItem.readColumn(cursor, "section_pri_id"));
		item.setBookId(ProviderItem.readColumn(cursor, "book_id"));
		item.setUserId(ProviderItem.readColumn(cursor, "user_id"));
		item.setIsMyOwn(ProviderItem.readColumn(cursor, "is_my_own"));
		
		return item;
	}
	
	@Override
	public void setBookId(String bookId) {
		putString("book_id", bookId);
	}
	
	@Override
	public String getBookId() {
		return getString("book_id");
	}
	
	/** 항목 아이디 */
	@Override
	public void setSectionId(String sectionId) {
		// Stored under section_pri_id, so getSectionId never reads the key that SectionItem would
		// use.
		putString("section_pri_id", sectionId);
	}
	
	/** 항목 아이디 */
	@Override
	public String getSectionId() {
		return getString("section_pri_id");
	}
	
	public void setIsMyOwn(String isMyOwn) {
		putString("is_my_own", isMyOwn);
	}
	
	public String getIsMyOwn() {
		return getString("is_my_own");
	}
	
	public void setUserId(String userId) {
		putString("user_id", userId);
	}
	
	public String getUserId() {
		return getString("user_id");
	}

	/** Section Item을 텍스트칼럼만 저장하기 위한 ContentValues class로 변환한다. */
	@Override
	public ContentValues toContentValues() {
		// Only the four link columns are written. Section fields carried in the bundle from
		// fromJoinedCursor are left out.
		ContentValues values = new ContentValues();
		values.put("book_id", getBookId());
		values.put("user_id", getUserId());
		values.put("section_pri_id", getSectionId());
		values.put("is_my_own", getIsMyOwn());

		return values;
	}
}
