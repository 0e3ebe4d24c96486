/*
 * Requests a page of the app list from "/api/xml/app/appList.do", sending page number, page size
 * and sort type as request parameters. The response body is parsed as XML by SimpleXmlSerializer
 * into a CmntMsgDataAppList holding app entries plus previous/next page numbers.
 * loadData(connection, parseResponse) is the entry point: when parsing is asked for it delegates
 * to the private reader, which stores the parsed object in the data field, and getData returns
 * that field afterwards. A failed parse is logged and leaves data unchanged, which is null until a
 * read succeeds.
 */
package kr.or.welrafen.dt2018.io.message;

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
 * 앱스 메세지 객체
 */
public class CmntMsgAppList extends CmntMsg {
	/**
	 * Extends CmntMsgBaseData, so the response's result element with error number and message is
	 * parsed along with the app list and paging data.
	 */
	public static class CmntMsgDataAppList extends CmntMsgBaseData
	{
		/**
		 * With required=false a response without dataList still parses and leaves this null, so
		 * callers must check for null before iterating.
		 */
		@ElementList(name="dataList", required=false)
		public List<AppEle> dataList;
		@Element(name="data", required=false, type=DataEle.class)
		public DataEle data;

		public DataEle getData()
		{
			return data;
		}

		public List<AppEle> getDataList()
		{
			return dataList;
		}
	}

	/**
	 * strict=false lets the serializer skip child elements of data that have no matching field.
	 */
	@Root(name = "data", strict=false)
	public static class DataEle
	{
		@Element(required = false)  public String prevPageNo;
		@Element(required = false)  public String nextPageNo;

		public String getNextPageNo() {
			return nextPageNo;
		}

		public String getPrevPageNo() {
			return prevPageNo;
		}
	}
	/**
	 * One app entry: each platform has a link URL paired with a flag string saying whether that
	 * link applies.
	 */
	@Root(name = "app", strict=false)
	public static class AppEle
	{
		@Element(required = false)  public String appNm;
		@Element(required = false)  public String appOrgnPath;
		@Element(required = false)  public String iosLinkUrl;
		@Element(required = false)  public String iosLinkYn;
		@Element(required = false)  public String androidLinkUrl;
		@Element(required = false)  public String androidLinkYn;
		@Element(required = false)  public String webLinkUrl;
		@Element(required = false)  public String webLinkYn;
		@Element(required = false)  public String thumbnailImageUrl;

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
	 * Filled only by the private loadData; stays null until a response has been parsed
	 * successfully.
	 */
	public CmntMsgDataAppList data;

	public CmntMsgAppList(String pageNo, String pageSize, String sortType)
	{
		super("/api/xml/app/appList.do");
		addParam("pageNo", pageNo);
		addParam("pageSize", pageSize);
		addParam("sortType", sortType);
	}

	@Override
	public boolean isMultipart()
	{
		return false;
	}

	/**
	 * When parseResponse is false the body is never read and null is returned, so data is left
	 * untouched.
	 */
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection connection, boolean parseResponse)
	{
		if (parseResponse)
			return loadData(connection);
		else
			return null;
	}

	private CmntMsgDataAppList loadData(HttpURLConnection connection)
	{
		BufferedInputStream in = null;
		try {
			// Any exception, whether from opening the stream or from parsing, is caught and
			// logged, so the method never throws to its caller.
			try {
				in = new BufferedInputStream(connection.getInputStream(), 4096);
				data = SimpleXmlSerializer.getInstance().read(CmntMsgDataAppList.class, in);
			} catch (Exception ex) {
				AppLog.logError(ex.toString());
			}
		} finally {
			// in is still null when getInputStream threw, so close is skipped in that case.
			if (in != null)
				try {
					in.close();
				}
				catch (Exception ex) {
					Log.e("TAG", "CmntMsgDataAppList : Exception / CmntMsgAppList" );
				}
		}
		// Returns the field rather than a local, so after a failed parse the caller gets whatever
		// the previous successful read stored, or null.
		return data;
	}

	public CmntMsgDataAppList getData() {
		return data;
	}
}
