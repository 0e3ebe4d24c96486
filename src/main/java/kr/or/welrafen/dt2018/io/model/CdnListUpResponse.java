/*
 * Gson target for a CDN file listing reply: a result code and message, the listed path, and a
 * CdnFile for each entry with its modification time, size, name and type, all kept as strings.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Cdn 파일리스트
 */
public class CdnListUpResponse {
    @SerializedName("result_code")
    public String result_code;
    @SerializedName("result_msg")
    public String result_msg;
    @SerializedName("path")
    public String path;

    /**
     * Stays null when the reply has no list key, so check it before iterating.
     */
    @SerializedName("list")
    public ArrayList<CdnFile> list;

    public static class CdnFile {
        @SerializedName("last_modified")
        public String last_modified;
        @SerializedName("size")
        public String size;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
    }
}
