/*
 * Tells the server a full book download is done for the given book id; the response body is never
 * read.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import java.net.HttpURLConnection;

public class DTextMsgDownloadInfoUpdateFull extends DTextMsg {

	public DTextMsgDownloadInfoUpdateFull(String bookId) {
		super(true, "DBFDU", "/dtb/api/digitalBookFullDownloadInfoUpdate");
		setHeader("bookId", bookId);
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
