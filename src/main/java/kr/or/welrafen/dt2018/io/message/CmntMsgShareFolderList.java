/*
 * Requests the list of shared folders for one group from "/api/v3/viewer/dataFolderList.do". The
 * body is read as UTF-8 text, parsed into a JSONObject and mapped by GsonData into
 * CmntMsgDataShareFolderList, kept in the data field. onConnected triggers that parse and copies
 * the error number and message into the inherited result, where success means the error number
 * equals "00". Any parse failure is logged and leaves data as before.
 */
package kr.or.welrafen.dt2018.io.message;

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
 * 공유 폴더 리스트 메세지 객체
 */
public class CmntMsgShareFolderList extends CmntMsgV3
{

	/**
	 * Top-level response object; the folder list and paging are nested inside result.
	 */
	public static class CmntMsgDataShareFolderList
	{
		@Element(name="result", required=false)
		public Result result;

		public Result getResult()
		{
			return result;
		}
	}

	/**
	 * One folder entry; totalCount and folderSequence are strings exactly as the server sent them.
	 */
	@Root(name = "folder", strict=false)
	public static class FolderEl
	{
        @Element(required = false)  public String folderSequence;
		@Element(required = false)  public String groupNo;
		@Element(required = false)  public String folderName;
		@Element(required = false)  public String registrantMemberNo;
		@Element(required = false)  public String registerDate;
		@Element(required = false)  public String folderRegister;
		@Element(required = false)  public String totalCount;

		public String getFolderName() {
			return folderName;
		}

		public String getFolderRegister() {
			return folderRegister;
		}

		public String getFolderSequence() {
			return folderSequence;
		}

        public String getGroupNo() {
            return groupNo;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        public String getRegistrantMemberNo() {
            return registrantMemberNo;
        }

        public String getTotalCount() {
			return totalCount;
		}

		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}

		public void setFolderRegister(String folderRegister) {
			this.folderRegister = folderRegister;
		}

		public void setFolderSequence(String folderSequence) {
			this.folderSequence = folderSequence;
		}

        public void setGroupNo(String groupNo) {
            this.groupNo = groupNo;
        }

        public void setRegisterDate(String registerDate) {
            this.registerDate = registerDate;
        }

        public void setRegistrantMemberNo(String registrantMemberNo) {
            this.registrantMemberNo = registrantMemberNo;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Produces one comma-separated label:value line for logging, printing folderSequence under
         * the label folderId.
         */
        public String toLog()
	    {
	    	StringBuilder sb = new StringBuilder();
	    	{
	    		sb.append("folderId:").append(getFolderSequence()).append(",groupNo:").append(getGroupNo()).append(",folderName:").append(getFolderName()).append(",totalCount:").append(getTotalCount());
            }
            {
                sb.append(",registerDate:").append(getRegisterDate()).append(",registrantMemberNo:").append(getRegistrantMemberNo()).append(",folderRegister:").append(getFolderRegister());
            }

	        return sb.toString();
	    }
	}

	@Root(name = "result", strict=false)
	public static class Result
	{
	    @Element(name = "errorno", required = false)  public String errorno;
	    @Element(name = "errormessage", required = false)  public String errormessage;
		@Element(name = "pageMore", required = false)  public String pageMore;
		@Element(name = "pageNo", required = false)  public String pageNo;

		/**
		 * Null when the response has no folderList.
		 */
		@ElementList(name="folderList", required=false)
		public List<FolderEl> folderList;

		public String getErrorMessage()
		{
			return errormessage;
		}

		public String getErrorNo()
		{
			return errorno;
		}

		public List<FolderEl> getFolderList() {
			return folderList;
		}

		public String getPageMore() {
			return pageMore;
		}

		public String getPageNo() {
			return pageNo;
		}
	}

	public CmntMsgDataShareFolderList data;

	/**
	 * groupNo is the only request parameter; no paging or sort values are sent.
	 */
	public CmntMsgShareFolderList(String groupNo)
	{
	    super("/api/v3/viewer/dataFolderList.do");
	    this.addParam("groupNo", groupNo);
	}

    @Override
    public boolean isMultipart()
    {
        return false;
    }

	public CmntMsgDataShareFolderList loadData(HttpURLConnection connection, boolean parseResponse)
	{
	    if (parseResponse)
	    	return loadData(connection);
		else
			return null;
	}

	/**
	 * Same status mapping as the file list: fields are updated only if parsing produced a result,
	 * and isSuccess is false for anything but "00".
	 */
	@Override
	public void onConnected(HttpURLConnection connection) {
		CmntMsgDataShareFolderList tempData = loadData(connection, true);
		if(tempData != null && tempData.getResult() != null) {
			result.errorNo = tempData.getResult().getErrorNo();
			result.errorMessage = tempData.getResult().getErrorMessage();
			result.isSuccess = "00".equals(result.errorNo);
		}
	}

	private CmntMsgDataShareFolderList loadData(HttpURLConnection connection)
	{
		BufferedInputStream in = null;
		try {
			// Any exception from reading, JSON parsing or mapping is logged here; the method then
			// returns the previous data, or null if none was ever read.
			try {
				in = new BufferedInputStream(connection.getInputStream(), 4096);
				String content = IOUtils.toString(in, "UTF-8");
				JSONObject object = new JSONObject(content);
				data = GsonData.fromJson(object, CmntMsgDataShareFolderList.class);
			} catch (Exception ex) {
				LogUtil.logError(ex.toString());
			}
		} finally {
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

	public CmntMsgDataShareFolderList getData()
	{
		return data;
	}
}
