/*
 * Carries the result of a file upload: an error number and message, the stored file's name, path
 * and size, and an attachment sequence number. String fields start empty rather than null.
 */
package kr.or.welrafen.dt2018.io.model;

import java.io.Serializable;

public class RangFileUpload implements Serializable {

    public static final long serialVersionUID = 1L;

    public Result result;

    public class Result {

        public String errorno = "";
        public String errormessage = "";
        public String fileName = "";
        public String filePath = "";
        public int fileSize;
        public int attachSequence;

    }

}
