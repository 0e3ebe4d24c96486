/*
 * Retrieves the notice list from the noticeList endpoint with no extra headers. On a successful
 * connection result, handleConnection streams the XML body through SimpleXmlSerializer into a
 * DTextNoticeList. That list is stored in data, which getDTextNoticeList returns.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;

public class DTextMsgNoticeList extends DTextMsg {

    public DTextNoticeList data;

    public DTextMsgNoticeList() {
        super(true, "DTNL", "/dtb/api/noticeList");
    }

    public boolean isMultipart() {
        return false;
    }

    public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {
        if (result.isSuccess == true) {
            loadNoticeList(conn);
        }
    }

    public DTextNoticeList getDTextNoticeList() {
        return this.data;
    }

    private void loadNoticeList(HttpURLConnection conn) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(conn.getInputStream(), 4096);

            // On a read or parse exception the error is logged and data keeps its prior value,
            // which is null for a new message.
            data = SimpleXmlSerializer.getInstance().read(DTextNoticeList.class, in);
        } catch (Exception e) {
            AppLog.logError(e.toString());
        } finally {
            if (in != null) {
                try {
                    // A failing close is only logged, so it cannot undo the parsed result.
                    in.close();
                } catch (Exception e) {
                    Log.e("TAG", "loadNoticeList : Exception / DTextMsgNoticeList");
                }
            }
        }
    }
}
