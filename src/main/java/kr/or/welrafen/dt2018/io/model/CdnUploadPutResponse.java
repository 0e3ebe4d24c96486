/*
 * Gson target for a CDN upload reply: a result code and message, plus the stored file name and
 * subpath, each read from the JSON key of the same name.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Cdn 업로드
 */
public class CdnUploadPutResponse {
    @SerializedName("result_code")
    public String result_code;
    @SerializedName("result_msg")
    public String result_msg;

    @SerializedName("filename")
    public String filename;
    @SerializedName("subpath")
    public String subpath;
}
