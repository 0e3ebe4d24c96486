/*
 * Gson target with the same layout as CmntV3FileUploadResponse: the result object carries an error
 * number and message, plus the attachment's sequence, name, extension, size, two paths and a
 * nested result string.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 모둠활동 제출 파일 업로드
 */
public class CmntV3HmwkppFileUploadResponse {
    @SerializedName("result")
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("errorno")
        public String errorno;
        @SerializedName("errormessage")
        public String errormessage;

        /**
         * attachSequence and fileSize default to 0 when absent, and Gson throws if either value is
         * not a whole number within int range.
         */
        public int attachSequence;
        public String fileName;
        public String fileExt;
        /**
         * This field reads the result key inside the inner object, not the outer result key.
         */
        public String result;
        public int fileSize;
        public String filePath;
        public String filePath2;

        public int getAttachSequence() {
            return attachSequence;
        }

        public String getErrorNo() {
            return errorno;
        }

        public String getErrorMessage() {
            return errormessage;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileExt() {
            return fileExt;
        }

        public String getResult() {
            return result;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFilePath2() {
            return filePath2;
        }
    }
}
