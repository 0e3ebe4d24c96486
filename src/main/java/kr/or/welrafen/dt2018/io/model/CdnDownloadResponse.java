/*
 * Gson fills these three string fields from the result_msg, result_code and path keys of a
 * download response.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

public class CdnDownloadResponse {
	@SerializedName("result_msg")
	public String result_msg;
	
	@SerializedName("result_code")
	public String result_code;
	
	@SerializedName("path")
	public String path;
}
