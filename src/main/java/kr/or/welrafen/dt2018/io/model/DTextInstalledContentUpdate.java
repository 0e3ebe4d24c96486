/*
 * Holds a Gson-mapped update report for installed content: a list of books, each with a packaging
 * date, an update flag, download URLs and per-lesson epub entries. get looks up a book by id, and
 * toString serializes the whole object back to JSON.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DTextInstalledContentUpdate {

    @SerializedName("bookItem")
    public ArrayList<UpdateBookItem> bookItem;

    /**
     * Scans every item without stopping, so when ids are duplicated the last match wins. Returns
     * null when the list is null or nothing matches. The concatenation turns a null bookId into
     * the string null, and each item's fullBookId must be non-null or equals throws.
     */
    public UpdateBookItem get(String bookId) {
        UpdateBookItem result = null;
        if (bookItem != null) {
            int count = bookItem.size();

            for (int i=0; i<count; i++) {
                UpdateBookItem item = bookItem.get(i);
                if (item.fullBookId.equals("" + bookId)) {
                    result = item;
                }
            }
        }
        return result;
    }

    public ArrayList<UpdateBookItem> getItems() {
        return this.bookItem;
    }

    /**
     * Creates a new Gson on each call and returns this object as JSON, or prints the stack trace
     * and returns null if Gson throws.
     */
    @Override
    public String toString() {
        String result = null;
        try {
            result = (new Gson()).toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static class UpdateBookItem {
        @SerializedName("fullBookId")
        public String fullBookId;
        @SerializedName("packagingDate")
        public String packagingDate;
        /**
         * Held as a String, so callers compare text rather than test a boolean.
         */
        @SerializedName("isUpdate")
        public String isUpdate;
        @SerializedName("downloadCommonUrl")
        public String downloadCommonUrl;
        @SerializedName("downloadUrl")
        public String downloadUrl;
        @SerializedName("coverImage")
        public String coverImage;
        @SerializedName("epubItem")
        public ArrayList<UpdateEpubItem> epubItem;
    }

    public static class UpdateEpubItem {
        // 소단원 구분
        @SerializedName("subBookId")
        public String subBookId;

        // 소단원명
        @SerializedName("lesson")
        public String lesson;

        // 소단원 패키징날짜
        @SerializedName("packagingDate")
        public String packagingDate;

        // 데이터 변경여부
        @SerializedName("isUpdate")
        public String isUpdate;

        // 소단원 데이터 다운받을 웹서버경로
        @SerializedName("downloadUrl")
        public String downloadUrl;

        // 공통 파일 다운받을 웹서버경로
        @SerializedName("downloadCommonUrl")
        public String downloadCommonUrl;
    }

}
