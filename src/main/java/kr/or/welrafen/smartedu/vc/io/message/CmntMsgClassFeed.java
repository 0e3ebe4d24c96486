/*
 * Posts a comment to a class feed: classId and content go as POST parameters, and the reply is
 * read as plain CmntMsgBaseData XML whose result decides success in CmntMsg.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 클래스 피드를 전송하는 메시지
 */
public class CmntMsgClassFeed extends CmntMsg {
    public CmntMsgBaseData data;

    public CmntMsgClassFeed(String classId, String comment) {
        // The fixed viewer and menu query values are part of path, so they pass through the same
        // server URL lookup as the endpoint.
        super("/api/xml/feed/addClass.do?viewer=" + "ANDROID_PHONE" + "&menu=READING");
        addParam("classId", classId);
        addParam("content", comment);
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public CmntMsgBaseData loadData(final HttpURLConnection con, boolean isSuccess) {
        if (isSuccess) {
            return loadData(con);
        } else {
            return null;
        }
    }

    private CmntMsgBaseData loadData(final HttpURLConnection con) {

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(con.getInputStream(), 4 * 1024);
            data = SimpleXmlSerializer.getInstance().read(CmntMsgBaseData.class, bis);
        } catch (Exception e) {
            // Parse failures are only logged; data keeps its earlier value, null before any
            // success, and result keeps its preset.
            AppLog.logError(e.toString());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e("CmntMsgClassFeed", "loadData : IOException");
                } catch (Exception e) {
                    Log.e("CmntMsgClassFeed", "loadData : Exception");
                }
            }
        }

        return data;
    }
}
