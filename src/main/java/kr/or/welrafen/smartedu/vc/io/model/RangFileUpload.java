/*
 * Holds the result of a file upload: error number and message, stored file name and path,
 * attachment sequence and size.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import java.io.Serializable;

public class RangFileUpload implements Serializable {
    public static final long serialVersionUID = 1L;

    public Result result;

    /**
     * String fields start as empty strings rather than null, and ints start at 0.
     */
    public class Result {
        public String      errorno="";
        public String    errormessage="";
        public String      fileName="";
        public String    filePath="";
        public int        attachSequence;
        public int        fileSize;
    }
}
