/*
 * Stores, queries, deletes and exports user activity records through the app's content provider,
 * keying rows by user id. Inserts stamp each record with the current time in ISO format. The two
 * queries return lists built row by row from the cursor; one keeps every row, the other drops
 * download actions. The write method converts those records into the XML model in UserActivityList
 * and serializes them into a caller-supplied writer, reporting success as a boolean.
 */
package kr.or.welrafen.dt2018.io.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.CommonUtil;
import app.util.AppLog;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

public class UserActivityTable {
    /**
     * Deletes every row under the user-id URI; no selection is passed, so all of that user's
     * activity is removed.
     */
    public static void delete(Context context, String userId) {
        Uri uri = SmartEduViewerContract.UserActivity.buildUserIdType(userId);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * 사용자 활동정보를 DB에 insert한다.
     *
     * @param context
     * @param userActivityItem
     */
    public static void insert(Context context, UserActivityItem userActivityItem) {
        // The timestamp is always overwritten with the current time before the insert, whatever
        // the caller set on the item.
        userActivityItem.setTimestamp(CommonUtil.getIsoDateFormat().format(new Date()));
        context.getContentResolver().insert(SmartEduViewerContract.UserActivity.CONTENT_URI,
                userActivityItem.toContentValues());
    }

    public static void insertLogin(Context context, String userId, String insertLogin){
        // A null or empty user id silently records nothing.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        UserActivityItem userActivityItem = new UserActivityItem();
        userActivityItem.setUserId(userId);
        userActivityItem.setActionCode(insertLogin);
        // insert sets the timestamp again, so the value stored is the one taken inside insert.
        userActivityItem.setTimestamp(CommonUtil.getIsoDateFormat().format(new Date()));
        insert(context, userActivityItem);
    }

    /**
     * 사용자 활동정보를 DB에서 조회한다.
     *
     * @param context
     * @return
     */
    public static List<UserActivityItem> partQuery(Context context, String userId) {
        Uri uri = SmartEduViewerContract.UserActivity.buildUserIdType(userId);
        // With no selection, every row for the user is returned in the brief form. A null cursor
        // gives null, while a user with no rows gives an empty list.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            List<UserActivityItem> userActivityItemList = new ArrayList<UserActivityItem>();
            while (cursor.moveToNext()) {
                userActivityItemList.add(UserActivityItem.fromCursorBrief(cursor));
            }
            cursor.close();
            return userActivityItemList;
        }
        return null;
    }

    /**
     * 사용자 활동정보를 DB에서 조회한다.
     *
     * @param context
     * @return
     */
    public static List<UserActivityItem> query(Context context, String userId) {
        Uri uri = SmartEduViewerContract.UserActivity.buildUserIdType(userId);

        StringBuilder sb = new StringBuilder();
        // Builds the selection action_code NOT IN ( ?,?), binding the two placeholders in order to
        // the entries of args, so the values are never pasted into the SQL text.
        sb.append("action_code")
                .append(" NOT IN ( ")
                .append("?,?").append(")");
        // Rows with actionCodeBookDownload or actionCodeSectionDownload are left out of the result.
        String[] args = new String[]{UserActivityItem.actionCodeBookDownload, UserActivityItem.actionCodeSectionDownload};

        Cursor cursor = context.getContentResolver().query(uri, null, sb.toString(), args, null);
        if (cursor != null) {
            List<UserActivityItem> userActivityItemList = new ArrayList<UserActivityItem>();
            while (cursor.moveToNext()) {
                userActivityItemList.add(UserActivityItem.fromCursor(cursor));
            }
            cursor.close();
            return userActivityItemList;
        }
        return null;
    }

    /**
     * Maps each record into the XML item, with the book UUID going to bookfullId and the section
     * UUID to bookChapterId; null fields become empty strings. The loop runs outside the try, so a
     * null list throws instead of returning false. Only serializer errors are logged and reported
     * as false. An empty list writes a root holding just the version attribute.
     */
    public static boolean write(List<UserActivityItem> userActivityItems, StringWriter stringWriter) {
        List<UserActivityList.UserActivityItem> items = new ArrayList<UserActivityList.UserActivityItem>();
        for (UserActivityItem item : userActivityItems) {
            items.add(new UserActivityList.UserActivityItem(
                    item.getActionCode(),
                    item.getBookUuid(),
                    item.getSectionUuid(),
                    item.getTimestamp(),
                    item.getInfo()));
        }
        UserActivityList userActivityList = new UserActivityList(items);
        try {
            SimpleXmlSerializer.getInstance().write(userActivityList, stringWriter);
        } catch (Exception e) {
            AppLog.logError("error occurs while writing annotation list. " + e);
            return false;
        }
        return true;
    }

}
