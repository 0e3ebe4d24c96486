/*
 * Fetches one notice by its sequence number. The constructor sends the id as the "seq" header. On
 * a successful result, handleConnection parses the XML body directly into a
 * DTextNoticeList.DTextNoticeItem, stored in data and returned by getDTextNoticeItem.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;

public class DTextMsgNoticeItem extends DTextMsg {

    public DTextNoticeList.DTextNoticeItem data;

    public DTextMsgNoticeItem(String seq) {
        super(true, "DTNI", "/dtb/api/noticeItem");
        // The seq value is set as a request header rather than placed in the path.
        setHeader("seq", seq);
    }

    public boolean isMultipart() {
        return false;
    }

    public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {
        if (result.isSuccess == true) {
            loadNoticeList(conn);
        }
    }

    /**
     * Null unless a successful response was parsed.
     */
    public DTextNoticeList.DTextNoticeItem getDTextNoticeItem() {
        return this.data;
    }

    /**
     * Reads a single DTextNoticeItem, not a list; failures are logged and leave data as it was.
     */
    private void loadNoticeList(HttpURLConnection conn) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(conn.getInputStream(), 4096);

            data = SimpleXmlSerializer.getInstance().read(DTextNoticeList.DTextNoticeItem.class, in);
        } catch (Exception e) {
            AppLog.logError(e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e("TAG", "loadNoticeList : Exception / DTextMsgNoticeItem");
                }
            }
        }
    }
}
