/*
 * Requests one page of the app list and reads the XML reply with the shared SimpleXmlSerializer
 * into CmntMsgDataAppList. That holds the inherited result, a dataList of AppEle entries and a
 * data element with previous and next page numbers. Every mapping is non-strict with optional
 * elements, so unknown elements are skipped and missing ones stay null. The parsed object is kept
 * in data, returned to CmntMsg.onConnected for the result check, and exposed by getData.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * message that requests the app list and parses the xml response
 */

@SuppressWarnings("ALL")
public class CmntMsgAppList extends CmntMsg {
    /**
     * Holds the whole parsed reply; null until a read succeeds, and left unchanged by a failed
     * one.
     */
    public CmntMsgDataAppList data;

    /**
     * The three values go out as given, after the userId added by CmntMsg.
     */
    public CmntMsgAppList(String pageNo, String pageSize, String sortType) {
        super("/api/xml/app/appList.do");
        addParam("pageNo", pageNo);
        addParam("pageSize", pageSize);
        addParam("sortType", sortType);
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

    /**
     * Returns the subtype, which the public loadData passes on as its base type.
     */
    private CmntMsgDataAppList loadData(final HttpURLConnection con) {

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(con.getInputStream(), 4 * 1024);
            data = SimpleXmlSerializer.getInstance().read(CmntMsgDataAppList.class, bis);
        } catch (Exception e) {
            AppLog.logError(e.toString());
        } finally {
            if (bis != null) {
                try {
                    // Failures while closing are logged and do not change the returned data.
                    bis.close();
                } catch (Exception e) {
                    Log.e("TAG", "CmntMsgDataAppList : Exception / CmntMsgAppList");
                }
            }
        }

        return data;
    }

    public CmntMsgDataAppList getData() {
        return data;
    }

    /**
     * Maps the <data> element; its prevPageNo and nextPageNo children are kept as text, not
     * numbers.
     */
    @Root(name = "data", strict = false)
    public static class DataEle {
        @Element(required = false)
        public String prevPageNo;
        @Element(required = false)
        public String nextPageNo;

        public DataEle() {
        }

        public String getNextPageNo() {
            return nextPageNo;
        }

        public String getPrevPageNo() {
            return prevPageNo;
        }
    }

    /**
     * Maps one <app> element; all nine fields are raw strings, so the Yn flags are not turned into
     * booleans.
     */
    @Root(name = "app", strict = false)
    public static class AppEle {
        @Element(required = false)
        public String appNm;
        @Element(required = false)
        public String appOrgnPath;
        @Element(required = false)
        public String thumbnailImageUrl;
        @Element(required = false)
        public String webLinkYn;
        @Element(required = false)
        public String webLinkUrl;
        @Element(required = false)
        public String iosLinkYn;
        @Element(required = false)
        public String iosLinkUrl;
        @Element(required = false)
        public String androidLinkYn;
        @Element(required = false)
        public String androidLinkUrl;

        public AppEle() {
        }

        public String getAndroidLinkUrl() {
            return androidLinkUrl;
        }

        public String getAndroidLinkYn() {
            return androidLinkYn;
        }

        public String getAppNm() {
            return appNm;
        }

        public String getAppOrgnPath() {
            return appOrgnPath;
        }

        public String getIosLinkUrl() {
            return iosLinkUrl;
        }

        public String getIosLinkYn() {
            return iosLinkYn;
        }

        public String getThumbnailImageUrl() {
            return thumbnailImageUrl;
        }

        public String getWebLinkUrl() {
            return webLinkUrl;
        }

        public String getWebLinkYn() {
            return webLinkYn;
        }

        public void setAndroidLinkUrl(String androidLinkUrl) {
            this.androidLinkUrl = androidLinkUrl;
        }

        public void setAndroidLinkYn(String androidLinkYn) {
            this.androidLinkYn = androidLinkYn;
        }

        public void setAppNm(String appNm) {
            this.appNm = appNm;
        }

        public void setAppOrgnPath(String appOrgnPath) {
            this.appOrgnPath = appOrgnPath;
        }

        public void setIosLinkUrl(String iosLinkUrl) {
            this.iosLinkUrl = iosLinkUrl;
        }

        public void setIosLinkYn(String iosLinkYn) {
            this.iosLinkYn = iosLinkYn;
        }

        public void setThumbnailImageUrl(String thumbnailImageUrl) {
            this.thumbnailImageUrl = thumbnailImageUrl;
        }

        public void setWebLinkUrl(String webLinkUrl) {
            this.webLinkUrl = webLinkUrl;
        }

        public void setWebLinkYn(String webLinkYn) {
            this.webLinkYn = webLinkYn;
        }
    }

    /**
     * Adds the list and the page element to the inherited result mapping, so one read fills all
     * three.
     */
    public static class CmntMsgDataAppList extends CmntMsgBaseData {
        /**
         * Reads a <dataList> wrapper whose children map to AppEle; without it the list stays null
         * rather than empty.
         */
        @ElementList(required = false, name = "dataList")
        public List<AppEle> dataList;
        /**
         * This data is the page element inside the reply, not the outer CmntMsgAppList.data that
         * holds the whole reply.
         */
        @Element(required = false, name = "data", type = DataEle.class)
        public DataEle data;

        public CmntMsgDataAppList() {
        }

        public DataEle getData() {
            return data;
        }

        public List<AppEle> getDataList() {
            return dataList;
        }
    }
}
