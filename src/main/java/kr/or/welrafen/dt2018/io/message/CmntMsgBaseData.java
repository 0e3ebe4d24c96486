/*
 * Base type for XML server responses: maps the response element's optional result child, carrying
 * error number and error message as strings, which response classes such as CmntMsgDataAppList
 * inherit.
 */
package kr.or.welrafen.dt2018.io.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 뷰어 서버 메세지 기반 객체
 */
@Root(name = "response", strict=false)
public class CmntMsgBaseData
{
	/**
	 * Null when the response has no result element.
	 */
	@Element(name = "result", required = false)
	public Result result;

	public Result getResult() {
		return result;
	}

	@Root(name = "result", strict=false)
    public static class Result
    {
        @Element(name = "errorno", required = false)  public String errorNo;
        @Element(name = "errormessage", required = false)  public String errorMessage;

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getErrorNo() {
            return errorNo;
        }
    }
}
