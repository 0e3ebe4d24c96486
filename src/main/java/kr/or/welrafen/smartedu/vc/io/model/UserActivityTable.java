/*
 * Stores, reads and deletes user activity rows through the content resolver, keyed by a per-user
 * URI, and converts fetched rows into the UserActivityList XML form. Rows inserted here are
 * stamped with the current time in ISO format. Queries turn cursor rows into UI items, and write
 * maps those items field by field into serializable entries before writing them to a StringWriter.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;
import app.util.CommonUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

import org.simpleframework.xml.Serializer;

public class UserActivityTable {

	public static void delete(final Context context, final String userId) {
		
		// Deletes every row under this user's URI, with no further selection.
		Uri uri = SmartEduViewerContract.UserActivity.buildUserIdType(userId);
		context.getContentResolver().delete(uri, null, null);
	}
	
	public static void insert(final Context context, final UserActivityItem userActivityItem) {
		
		// Overwrites any timestamp the caller set, so the stored time reflects when the row was
		// inserted.
		userActivityItem.setTimestamp(CommonUtil.getIsoDateFormat().format(new Date()));
		context.getContentResolver().insert(
				SmartEduViewerContract.UserActivity.CONTENT_URI, userActivityItem.toContentValues());
	}
	
	/**
	 * Does nothing for a null or empty userId.
	 */
	public static void insertLogin(final Context context, final String userId, final String actionCode) {
		
		// Guard: without a user id no row is written.
		if ( (userId == null) || userId.isEmpty() ) return;
		
		UserActivityItem userActivityItem = new UserActivityItem();
		userActivityItem.setUserId(userId);
    	userActivityItem.setActionCode(actionCode);
    	// insert replaces this value with a fresh time just before storing the row.
    	userActivityItem.setTimestamp(CommonUtil.getIsoDateFormat().format(new Date()));
    	UserActivityTable.insert(context, userActivityItem);
	}

	/**
	 * Returns every row for the user, built with the brief cursor mapping; null if the provider
	 * returns no cursor, an empty list if it has no rows.
	 */
	public static List<UserActivityItem> partQuery(final Context context, final String userId) {
		
		Uri uri = SmartEduViewerContract.UserActivity.buildUserIdType(userId);	
		final Cursor cursor = context.getContentResolver().query(uri, null, 
				null, null, null);
		
		if (cursor == null) {
			return null;
		}
		
		List<UserActivityItem> list = new ArrayList<UserActivityItem>();
		while (cursor.moveToNext()) {   	 		 
			UserActivityItem userActivityItem = UserActivityItem.fromCursorBrief(cursor);			
			list.add(userActivityItem);
		}
		cursor.close(); 
		return list;
	}

	public static List<UserActivityItem> query(final Context context, final String userId) {
		
		Uri uri = SmartEduViewerContract.UserActivity.buildUserIdType(userId);	
        // Builds action_code NOT IN ( ?,?); the two placeholders must match the two selection
        // arguments below, so excluding another code means adding both a placeholder and an
        // argument.
        String selection = new StringBuilder()
                .append("action_code")
                .append(" NOT IN ( " )
                .append("?,?")
                .append(")")
                .toString();

        String[] selectionArgs = new String[] {
        		UserActivityItem.actionCodeBookDownload,
        		UserActivityItem.actionCodeSectionDownload
        };

		// Same null-cursor and empty-result handling as partQuery, but each row is built with the
		// full cursor mapping.
		final Cursor cursor = context.getContentResolver().query(uri, null, 
				selection, selectionArgs, null);
		
		if (cursor == null) {
			return null;
		}
		
		List<UserActivityItem> list = new ArrayList<UserActivityItem>();
		while (cursor.moveToNext()) {   	 		 
			UserActivityItem userActivityItem = UserActivityItem.fromCursor(cursor);			
			list.add(userActivityItem);
		}
		cursor.close(); 
		return list;
	}
	
    /**
     * Maps book and section ids onto bookfullId and bookChapterId; null values become empty
     * strings in the item constructor so the required XML elements can be written. Returns false
     * and logs if serialization throws, true otherwise.
     */
    public static boolean write(List<UserActivityItem> userActivityListTable, StringWriter writer) {

    	List<UserActivityList.UserActivityItem> lst = new ArrayList<UserActivityList.UserActivityItem>();
    	
    	for (UserActivityItem item : userActivityListTable){
    		lst.add(
        			new UserActivityList.UserActivityItem(
        					item.getActionCode(),
        					item.getBookUuid(), 
        					item.getSectionUuid(), 
        					item.getTimestamp(),
        					item.getInfo()
        					
        					)
        			);
    	}

    	UserActivityList userActivityList = new UserActivityList(lst);
        try {
			Serializer serializer = SimpleXmlSerializer.getInstance();
			serializer.write(userActivityList, writer);

        }catch (Exception e){
            AppLog.logError("error occurs while writing annotation list. " + e);
            return false;
        }
        return true;
    }	
}
