package kr.or.welrafen.dt2018.io.model;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * 디지털 교과서 세부 정보 JSON Object
 * */
public class DTextServerBookSubList {

    /**
     * bookId
     * */
    public String fullBookId;

    /**
     * contentsSeq
     * */
    public String contentsSeq;

    /**
     * Epub Item List
     * */
    public ArrayList<LinkedTreeMap<String, Object>> epubItem;

    /**
     * 책 세부 정보 리스트 반환
     * */
    public ArrayList<LinkedTreeMap<String, Object>> getItems() {

        return epubItem;
    }

    /**
     * 다운로드되지 않은 Epub Item 의 subBookId 를 String[] 형태로 리턴 한다. (없으면 null)
     * */
    public String[] getItemsNoDownload() {

        String[] items = null;
        // Returns null for a missing or empty epubItem and also when every item counts as
        // downloaded. An empty array is never returned.
        if(epubItem != null && epubItem.size() > 0) {

            ArrayList<String> array = new ArrayList<String>();
            for(LinkedTreeMap<String, Object> _item : epubItem) {

                // Anything other than "yes" or "Y" (case ignored) counts as not downloaded. That
                // includes "no", "N" and a missing key. The value must be a String, or the cast
                // fails.
                if( "yes".equalsIgnoreCase((String) _item.get("isDownload")) == false &&
                        "Y".equalsIgnoreCase((String) _item.get("isDownload")) == false) {
                    String _subBookId = (String) _item.get("subBookId");
                    // Items without a subBookId, or with an empty one, are left out.
                    if(_subBookId != null && _subBookId.length() > 0)
                        array.add(_subBookId);
                }
            }

            if(array.size() > 0)
                items = array.toArray(new String[array.size()]);
        }

        return items;
    }

    @Override
    public String toString() {
        // Serializes the public fields to JSON. Returns null if Gson throws.
        try {
            Gson gson = new Gson();
            String _json = gson.toJson(this);

            return _json;
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * 서버에서 받아야 하는 책 세부 목록 스키마
     * */
    public static class ServerBookSubItem {

        /**
         * SUB BOOK ID
         * */
        public String subBookId;

        /**
         * EPUB ITEM ID
         * */
        public String epubItemId;

        /**
         * Sub Volume (권)
         * */
        public String subVolume;

        /**
         * 다운로드 유무 (yes, no)
         * */
        public String isDownload;

        /**
         * 중복 여부
         * */
        public boolean isCommon;

        /**
         * update 여부
         * */
        public boolean isUpdate;

        /**
         * 강 (Lesson) / 화 (Chapter) / 단원 (Unit)
         * */
        public String lesson;

        /**
         * Title
         * */
        public String title;

        /**
         * 썸네일 이미지 위치
         * */
        public String coverImage;

        /**
         * 공통 다운로드 됐을 때 파일 위치
         * */
        public String downloadCommonUrl;

        /**
         * 지정 pkg 다운로드 됐을 때 위치
         * */
        public String downloadUrl;
    }
}
