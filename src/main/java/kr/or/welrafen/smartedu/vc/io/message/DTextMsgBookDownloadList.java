/*
 * Requests the download list with an authCode header and parses the XML response into a
 * DTextBookDownloadList. The result is kept in data and read back through
 * getDTextBookDownloadList.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import kr.or.welrafen.smartedu.vc.io.model.DTextBookDownloadList;

public class DTextMsgBookDownloadList extends DTextMsg{

	/**
	 * Stays null until a successful response parses; a parse or read failure is only logged and
	 * leaves the earlier value.
	 */
	public DTextBookDownloadList data;

	public DTextMsgBookDownloadList(String authCode) {
		super(true, "DBDL", "/dtb/api/digitalBookDownloadXml");
		setHeader("authCode", authCode);
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	public DTextBookDownloadList getDTextBookDownloadList() {
		return data;
	}

	@Override
	public void handleConnection(HttpURLConnection urlConnection,
			DTextMsgResult resultData) {
		if (resultData.isSuccess) {
			loadDTextBookList(urlConnection);

		}
	}

	private void loadDTextBookList(HttpURLConnection urlConnection) {
		BufferedInputStream bufferedIn = null;
		try {
			bufferedIn = new BufferedInputStream(
					urlConnection.getInputStream(), 4 * 1024);
			SimpleXmlSerializer xmlserial = SimpleXmlSerializer.getInstance();

			// The whole body is read through a 4 KB buffered stream and mapped onto the model
			// class.
			data = xmlserial.read(DTextBookDownloadList.class, bufferedIn);

		} catch (IOException e) {
			AppLog.logError(e.toString());
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			if (bufferedIn != null) {
				try {
					bufferedIn.close();
				}catch (IOException e) {
					Log.e("DTextMsgBookList","loadDTextBookList : IOException");
				} catch (Exception e) {
					Log.e("DTextMsgBookList","loadDTextBookList : Exception");
				}
			}
		}
	}
}
