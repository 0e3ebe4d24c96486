/*
 * Requests one page of shared files from "/api/v3/viewer/dataList.do" for a group and folder, with
 * sort type, page number, page size and an optional file-extension filter. The response body is
 * read whole as UTF-8 text, turned into a JSONObject and mapped by GsonData into
 * CmntMsgDataShareFileList, which is stored in the data field. onConnected runs that parse and
 * copies the error number and message into the inherited result, marking success only when the
 * error number is exactly "00". Parse failures are logged and never thrown, so data keeps its
 * previous value.
 */
package kr.or.welrafen.dt2018.io.message;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 공유 파일 리스트 메세지 객체
 */
public class CmntMsgShareFileList extends CmntMsgV3
{

	/**
	 * Top-level response object: it carries only result, and both the status and the file list
	 * live inside that result.
	 */
	public static class CmntMsgDataShareFileList
	{
		@Element(name="result", required=false)
		public Result result;

		public Result getResult()
		{
			return result;
		}
	}

	/**
	 * Holds status, paging and permissions together: pageMore, pageNo, canEdit and canUpload are
	 * kept as the raw strings the server sent.
	 */
	@Root(name = "result", strict=false)
	public static class Result
	{
		@Element(name = "errorno", required = false)  public String errorno;
		@Element(name = "errormessage", required = false)  public String errormessage;
		@Element(name = "pageMore", required = false)  public String pageMore;
		@Element(name = "pageNo", required = false)  public String pageNo;
		@Element(name = "canEdit", required = false) public String canEdit;
        @Element(name = "canUpload", required = false) public String canUpload;

		/**
		 * Null when the response has no dataList, so check for null before iterating.
		 */
		@ElementList(name="dataList", required=false)
		public List<FileEl> dataList;

		public String getCanEdit() {
			return canEdit;
		}

        public String getCanUpload() {
            return canUpload;
        }

        public List<FileEl> getDataList() {
            return dataList;
        }

		public String getErrorMessage()
		{
			return errormessage;
		}

		public String getErrorNo()
		{
			return errorno;
		}

		public String getPageMore() {
			return pageMore;
		}

		public String getPageNo() {
			return pageNo;
		}
	}

	/**
	 * One shared file entry; every server field is kept as a string, including size and
	 * registration date.
	 */
	@Root(name = "file", strict=false)
    public static class FileEl
    {
        @Element(required = false)  public String dataSequence;
        @Element(required = false)  public String groupNo;
        @Element(required = false)  public String filePath;
        @Element(required = false)  public String fileName;
        @Element(required = false)  public String originalFileName;
        @Element(required = false)  public String fileExts;
        @Element(required = false)  public String fileSize;
        @Element(required = false)  public String registrantMemberNo;
        @Element(required = false)  public String registrantMemberNm;
        @Element(required = false)  public String isMyRegData;
        @Element(required = false)  public String registerDate;
        @Element(required = false)  public String pdfId;
        /**
         * The element annotation gives no name, so it binds under the field name pdfFielUrl, not
         * the getPdfFileUrl spelling used by the accessors.
         */
        @Element(required = false)  public String pdfFielUrl;
        @Element(required = false)  public String pdfFileName;

        /**
         * Not an annotated element; it starts true for each new entry and is meant to be switched
         * through setSingleFileLayoutHidden.
         */
        public boolean isSingleFileLayoutHidden = true;

		public boolean IsSingleFileLayoutHidden() {
			return isSingleFileLayoutHidden;
		}

		public String getDataSequence()
        {
            return dataSequence;
        }

        public String getFileExts()
        {
            return fileExts;
        }

        public String getFileName()
        {
            return fileName;
        }

        public String getFilePath()
        {
            return filePath;
        }

        public String getFileSize()
        {
            return fileSize;
        }

        public String getGroupNo()
        {
            return groupNo;
        }

        public String getIsMyRegData()
        {
            return isMyRegData;
        }

        public String getOriginalFileName()
        {
            return originalFileName;
        }

        public String getPdfFileName()
        {
            return pdfFileName;
        }

        public String getPdfFileUrl()
        {
            return pdfFielUrl;
        }

		public String getPdfId()
        {
            return pdfId;
        }

        public String getRegisterDate()
        {
            return registerDate;
        }

        public String getRegistrantMemberNm()
        {
            return registrantMemberNm;
        }

        public String getRegistrantMemberNo()
        {
            return registrantMemberNo;
        }

		public void setDataSequence(String dataSequence) {
			this.dataSequence = dataSequence;
		}

		public void setFileExts(String fileExts) {
			this.fileExts = fileExts;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public void setGroupNo(String groupNo) {
			this.groupNo = groupNo;
		}

		public void setIsMyRegData(String isMyRegData) {
			this.isMyRegData = isMyRegData;
		}

		public void setOriginalFileName(String originalFileName) {
			this.originalFileName = originalFileName;
		}

		public void setPdfFileName(String pdfFileName) {
			this.pdfFileName = pdfFileName;
		}

		public void setPdfFileUrl(String pdfFielUrl) {
			this.pdfFielUrl = pdfFielUrl;
		}

		public void setPdfId(String pdfId) {
			this.pdfId = pdfId;
		}

		public void setRegisterDate(String registerDate) {
			this.registerDate = registerDate;
		}

		public void setRegistrantMemberNm(String registrantMemberNm) {
			this.registrantMemberNm = registrantMemberNm;
		}

		public void setRegistrantMemberNo(String registrantMemberNo) {
			this.registrantMemberNo = registrantMemberNo;
		}

		public void setSingleFileLayoutHidden(boolean singleFileLayoutHidden) {
			isSingleFileLayoutHidden = singleFileLayoutHidden;
		}

		/**
		 * Builds one comma-separated label:value line over all annotated fields for logging; a
		 * null field is written as the text "null" by StringBuilder.
		 */
		public String toLog()
        {
        	StringBuilder sb = new StringBuilder();
            {
                sb.append("getDataSequence:").append(getDataSequence()).append(",getGroupNo:").append(getGroupNo()).append(",getFilePath:").append(getFilePath())
                		.append(",getFileName:").append(getFileName()).append(",getOriginalFileName:").append(getOriginalFileName()).append(",getFileExts:").append(getFileExts());
            }
            {
                sb.append(",getFileSize:").append(getFileSize()).append(",getRegistrantMemberNo:").append(getRegistrantMemberNo()).append(",getOriginalFilgetRegistrantMemberNmeName:").append(getRegistrantMemberNm())
                		.append(",getIsMyRegData:").append(getIsMyRegData()).append(",getRegisterDate:").append(getRegisterDate());
            }
            {
                sb.append(",getPdfId:").append(getPdfId()).append(",getPdfFileUrl:").append(getPdfFileUrl()).append(",getPdfFileName:").append(getPdfFileName());
            }

            return sb.toString();
        }

    }

	public CmntMsgDataShareFileList data;

	/**
	 * folderSequence is always sent, even when folderNo is null or empty, while fileExts is sent
	 * only when TextUtils.isEmpty is false, so "" or null means no extension filter.
	 */
	public CmntMsgShareFileList(String groupNo, String fileExts, String sortType, String pageNo, String pageSize, String folderNo)
	{
	    super("/api/v3/viewer/dataList.do");
	    this.addParam("groupNo", groupNo);
	    this.addParam("sortType", sortType);
	    this.addParam("pageNo", pageNo);
	    this.addParam("pageSize", pageSize);
		this.addParam("folderSequence", folderNo);
	    if(!TextUtils.isEmpty(fileExts))
	    	this.addParam("fileExts", fileExts);
	}

    @Override
    public boolean isMultipart()
    {
        return false;
    }

	/**
	 * Returns null without touching the stream when parseResponse is false.
	 */
	public CmntMsgDataShareFileList loadData(HttpURLConnection connection, boolean parseResponse)
	{
	    if (parseResponse)
	    	return loadData(connection);
		else
			return null;
	}

	/**
	 * Always parses the body; result is updated only when a result object came back, and isSuccess
	 * is true only for exactly "00", so "01" or a missing errorno gives false.
	 */
	@Override
	public void onConnected(HttpURLConnection connection) {
		CmntMsgDataShareFileList tempData = loadData(connection, true);
		if(tempData != null && tempData.getResult() != null) {
			result.errorNo = tempData.getResult().getErrorNo();
			result.errorMessage = tempData.getResult().getErrorMessage();
			result.isSuccess = "00".equals(result.errorNo);
		}
	}

	private CmntMsgDataShareFileList loadData(HttpURLConnection connection)
	{
		BufferedInputStream in = null;
		try {
			// Network, JSON syntax and mapping errors all land in this catch, so a failed call
			// returns the data from an earlier successful read, or null.
			try {
				in = new BufferedInputStream(connection.getInputStream(), 4096);
				String content = IOUtils.toString(in, "UTF-8");
				JSONObject object = new JSONObject(content);
				data = GsonData.fromJson(object, CmntMsgDataShareFileList.class);
			} catch (Exception ex) {
				LogUtil.logError(ex.toString());
			}
		} finally {
			// A failure while closing is logged on its own and does not change the returned value.
			if (in != null)
				try {
					in.close();
				}
				catch (IOException ex) {
					LogUtil.logErrorThrowable(ex);
				}
		}
		return data;
	}

	public CmntMsgDataShareFileList getData()
	{
		return data;
	}
}
