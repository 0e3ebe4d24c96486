/*
 * Holds a book list parsed from JSON by Gson, where each book is kept as a generic LinkedTreeMap
 * of key to value rather than a typed object. get scans that list for a matching fullBookId, and
 * getItems exposes the list directly. The nested ServerBookItem and ServerBookItemMetaData classes
 * describe the expected item fields, but bookItem's declared type does not use them.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * 서버에서 가져온 책 목록
 * */
public class DTextServerBookList {

    /**
     * Gson fills this from the "bookItem" JSON array. Inside each map, JSON numbers come back as
     * Double, so only string fullBookId values can compare equal in get.
     */
    @SerializedName("bookItem")
    public ArrayList<LinkedTreeMap<String, Object>> bookItem;

    /**
     * fullBookId 가 일치하는 책 항목 반환 (여러 개면 마지막 항목)
     * */
    public LinkedTreeMap<String, Object> get(String _bookId) {

        LinkedTreeMap<String, Object> map = null;
        // The loop never stops at a match, so with items whose fullBookId values are A, B and A, a
        // lookup of A returns the third map. A null _bookId is compared as the text "null". Every
        // item needs a fullBookId value, because equals is called on it directly, and null is
        // returned when bookItem is null or nothing matches.
        if(bookItem != null) {
            for(int i=0, len=bookItem.size(); i<len; i++) {
                LinkedTreeMap<String, Object> _map = bookItem.get(i);
                if(_map.get("fullBookId").equals(""+_bookId)) {
                    map = _map;
                }
            }
        }

        return map;
    }

    /**
     * 책 리스트 반환
     * */
    public ArrayList<LinkedTreeMap<String, Object>> getItems() {

        // Returns the list itself, so callers see and change the same list that get scans.
        return bookItem;
    }

    /**
     * 서버에서 받아야 하는 책 목록 스키마
     * */
    public static class ServerBookItem {

        @SerializedName("fullBookId")
        public String fullBookId;

        @SerializedName("fullVolume")
        public String fullVolume;

        @SerializedName("contentsSeq")
        public String contentsSeq;

        @SerializedName("downloadCommonUrl")
        public String downloadCommonUrl;

        @SerializedName("downloadUrl")
        public String downloadUrl;

        @SerializedName("metadata")
        public ServerBookItemMetaData metadata;
    }

    public static class ServerBookItemMetaData {

        @SerializedName("title")
        public String title;

        @SerializedName("date")
        public String date;

        @SerializedName("schoolGrade")
        public String schoolGrade;

        @SerializedName("gradeGroup")
        public String gradeGroup;

        @SerializedName("courseName")
        public String courseName;

        @SerializedName("publisher")
        public String publisher;

        @SerializedName("creator")
        public String creator;

        @SerializedName("rightsHolder")
        public String rightsHolder;

        @SerializedName("subject")
        public String subject;

        @SerializedName("producer")
        public String producer;

        @SerializedName("description")
        public String description;

        @SerializedName("coverImage")
        public String coverImage;


    }
}
