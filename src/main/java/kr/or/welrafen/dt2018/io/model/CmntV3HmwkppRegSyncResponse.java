/*
 * Gson target whose result object carries only an error number and message, read from errorno and
 * errormessage. A null getResult() means the reply had no result key.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 모둠활동 제출 텍스트/첨부 파일 텍스트 등록
 */
public class CmntV3HmwkppRegSyncResponse {
    @SerializedName("result")
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("errorno")
        public String errorNo;
        @SerializedName("errormessage")
        public String errorMessage;

        public String getErrorNo() {
            return errorNo;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
