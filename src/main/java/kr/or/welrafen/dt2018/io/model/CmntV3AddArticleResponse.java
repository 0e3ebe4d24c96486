/*
 * Gson target for the article registration reply: the object under the result key carries an error
 * number, an error message and articleSeq for the new article.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 게시글 등록
 */
public class CmntV3AddArticleResponse {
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
         * This field has no SerializedName, so under the default naming policy Gson reads it from
         * the key articleSeq; when the key is absent the field stays null.
         */
        public String articleSeq;

        public String getErrorNo() {
            return errorNo;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getArticleSeq() {
            return articleSeq;
        }
    }
}
