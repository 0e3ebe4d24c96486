/*
 * Tells the server a lesson download is done, sending the book id and lesson number as headers;
 * the response body is never read.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import java.net.HttpURLConnection;

public class DTextMsgDownloadInfoUpdateLession extends DTextMsg {

	public DTextMsgDownloadInfoUpdateLession(String bookId, String bookLessionNo) {
		super(true, "DBLDU", "/dtb/api/digitalBookLessionDownloadInfoUpdate");
		setHeader("bookId", bookId);
		// Both headers go on every request; the lesson number is passed on as the caller gives it.
		setHeader("bookLessionNo", bookLessionNo);
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	@Override
	public void handleConnection(HttpURLConnection urlConnection,DTextMsgResult resultData) {
		if (resultData.isSuccess) {

		}
	}
}
