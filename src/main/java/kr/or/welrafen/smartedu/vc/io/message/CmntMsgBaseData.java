/*
 * Simple XML mapping of a <response> root that keeps only its optional <result> child with errorno
 * and errormessage text, ignoring other elements since strict is false. CmntMsg.onConnected reads
 * errorNo from it to set success.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class CmntMsgBaseData {
    @Element(required = false, name = "result")
    public Result result;

    public CmntMsgBaseData() {

    }

    public Result getResult() {
        return result;
    }


    @Root(name = "result", strict = false)
    public static class Result {
        @Element(required = false, name = "errorno")
        public String errorNo;
        @Element(required = false, name = "errormessage")
        public String errorMessage;

        public Result() {

        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getErrorNo() {
            return errorNo;
        }

    }
}
