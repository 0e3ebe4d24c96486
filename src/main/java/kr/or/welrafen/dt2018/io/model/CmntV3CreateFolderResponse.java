/*
 * Gson target for the folder creation reply: the object under result carries an error number, an
 * error message and the sequence of the created folder.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 폴더 생성
 */
public class CmntV3CreateFolderResponse {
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

        /**
         * This field has no SerializedName, so Gson matches it by the name folderSequence; when
         * the reply lacks that key it stays null.
         */
        public String folderSequence;

        public String getErrorNo() {
            return errorNo;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getFolderSequence() {
            return folderSequence;
        }
    }
}
