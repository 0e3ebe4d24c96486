/*
 * Requests the list of shared data folders for one class and turns the XML reply into folder
 * records. The constructor gives the base CmntMsg the endpoint path and the classId parameter, and
 * isMultipart marks the request as plain with no file part. After the request, loadData receives
 * the connection and a success flag. On success it parses the body with SimpleXmlSerializer into a
 * CmntMsgDataShareFolderList, which it stores in data for getData to return. Each folder in the
 * reply becomes a FolderEl, and toLog prints a FolderEl on one line.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.StringUtils;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Http Message object.
 */
public class CmntMsgShareFolderList extends CmntMsg {

	/**
	 * Root of the parsed reply: folderList gets one FolderEl for each folder element inside the
	 * reply's folderList element.
	 */
	public static class CmntMsgDataShareFolderList extends CmntMsgBaseData {

		/**
		 * Because required is false, a reply without folderList still parses, but the list is then
		 * null, so callers of getFolderList must check for null.
		 */
		@ElementList(name = "folderList", required = false )
		public List<FolderEl> folderList;

		public List<FolderEl> getFolderList() {
			return folderList;
		}

	}
	
	/**
	 * With strict set to false, the parser skips child elements that have no matching field, so
	 * extra fields from the server do not fail the parse; a field missing from the XML stays null.
	 */
	@Root(name = "folder", strict = false )
	public static class FolderEl {

		@Element(required = false )
		public String classMaster;

		@Element(required = false )
		public String folderId;

		@Element(required = false )
		public String folderMaster;

		@Element(required = false )
		public String folderName;

		@Element(required = false )
		public String groupNo;

		@Element(required = false )
		public String modifyDate;

		@Element(required = false )
		public String registerDate;

		@Element(required = false )
		public String registrantMemberNo;

		@Element(required = false )
		public String statusCode;

		public String getClassMaster() {
			return classMaster;
		}

		public String getFolderId() {
			return folderId;
		}

		public String getFolderMaster() {
			return folderMaster;
		}

		public String getFolderName() {
			return folderName;
		}

		public String getGroupNo() {
			return groupNo;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public String getRegisterDate() {
			return registerDate;
		}

		public String getRegistrantMemberNo() {
			return registrantMemberNo;
		}

		public String getStatusCode() {
			return statusCode;
		}

		public void setClassMaster(String classMaster) {
			this.classMaster = classMaster;
		}

		public void setFolderId(String folderId) {
			this.folderId = folderId;
		}

		public void setFolderMaster(String folderMaster) {
			this.folderMaster = folderMaster;
		}

		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}

		public void setGroupNo(String groupNo) {
			this.groupNo = groupNo;
		}

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public void setRegisterDate(String registerDate) {
			this.registerDate = registerDate;
		}

		public void setRegistrantMemberNo(String registrantMemberNo) {
			this.registrantMemberNo = registrantMemberNo;
		}

		public void setStatusCode(String statusCode) {
			this.statusCode = statusCode;
		}

		/**
		 * Builds key:value pairs in a fixed order, from folderId to classMaster, and StringBuilder
		 * writes a null field as the text null, e.g.
		 * "folderId:7,groupNo:null,folderName:Notes,...".
		 */
		public String toLog() {
			StringBuilder builder = StringUtils.builderOf("folderId:");
			builder.append(this.getFolderId());
			builder.append(",groupNo:").append(this.getGroupNo());
			builder.append(",folderName:").append(this.getFolderName());
			builder.append(",registerDate:").append(this.getRegisterDate());
			builder.append(",registrantMemberNo:").append(this.getRegistrantMemberNo());
			builder.append(",modifyDate:").append(this.getModifyDate());
			builder.append(",folderMaster:").append(this.getFolderMaster());
			builder.append(",statusCode:").append(this.getStatusCode());
			builder.append(",classMaster:").append(this.getClassMaster());
			return builder.toString();
		}

	}

	/**
	 * Assigned only when loadData parses successfully, so it is null until the first good reply.
	 */
	public CmntMsgDataShareFolderList data;

	/**
	 * Constructor With argument.
	 * 
	 * @param classId
	 *            class id.
	 */
	public CmntMsgShareFolderList(String classId) {
		// The endpoint path goes to the base message, and classId is added as a request parameter.
		super("/api/xml/group/shareDataFolderList.do");
		addParam("classId", classId);
	}


	/**
	 * Returns data object.
	 * 
	 * @return data.
	 */
	public CmntMsgDataShareFolderList getData() {
		return this.data;
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	@Override
	public CmntMsgBaseData loadData(HttpURLConnection connection, boolean isSuccess) {
		// When the request failed, the body is not read and null is returned. data keeps
		// whatever it held before.
		if (!isSuccess) {
			return null;
		}

		BufferedInputStream bis = null;

		try {
			// A 4096-byte buffer around the response stream, which the parser reads directly.
			bis = new BufferedInputStream(connection.getInputStream(), 4096);
			// If reading or parsing throws, the catch below logs only the message, data is not
			// assigned, and execution continues to the return.
			data = SimpleXmlSerializer.getInstance().read(CmntMsgDataShareFolderList.class, bis);
		} catch (Exception e) {
			AppLog.logError(e.getMessage());
		} finally {
			// bis is still null when getInputStream threw, so there is nothing to close; errors on
			// close are ignored because the result is already held in data.
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
		}

		// Returns the field, not a local, so a failed parse returns the previously stored data, or
		// null on the first call.
		return this.data;
	}

}
