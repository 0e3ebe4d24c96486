/*
 * Asks the server to delete all user data for one book id. The response body is read and
 * discarded.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 사용자 데이터 전체 삭제 요청
 */
public class DTextMsgDeleteUserData extends DTextMsg {

	public DTextMsgDeleteUserData(String bookId) {
		super(true, "DSDEL","/dtb/api/userDataDeleteAll");
		setHeader("bookId",bookId);
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	@Override
	public void handleConnection(HttpURLConnection urlConnection,
			DTextMsgResult resultData) {
		// The body is drained to its end and then closed; read errors are only logged and never
		// reach the caller.
		if(resultData.isSuccess) {
			InputStream in = null;
			try {
				in = urlConnection.getInputStream();
				byte[] buffer = new byte[8 * 1024];

				// 응답 본문을 끝까지 읽어 버림
				while (in.read(buffer) != -1) {
				}
			} catch (Exception e) {
				Log.e("TAG","handleConnection / DTextMsgDeleteUserData");
			} finally {
				try {
					in.close();
				}catch (Exception e) {
					Log.e("TAG","handleConnection / DTextMsgDeleteUserData");
				}
			}
		}

	}

}
