/*
 * Requests one page of a class's data files and parses the XML reply into a file list plus paging
 * numbers. The constructor fixes every request parameter up front and adds the file-extension
 * filter only when one is given. After a successful request, loadData buffers the body,
 * deserializes it into CmntMsgDataDataList and keeps it in the data field for getData. FileEle
 * holds each file's fields as raw strings, and DataEle carries the next and previous page numbers.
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
 * 학습자료, 공유자료 가져오기 위해 사용
 */
public class CmntMsgDataList extends CmntMsg {
	
	/**
	 * All values are passed as strings, and sortOption is sent under the name sortType. fileType
	 * must not be null because its length is read; an empty string leaves fileExts out of the
	 * request.
	 */
	public CmntMsgDataList(final String classId, final String pageNo, final String pageSize, final String sortOption, final String fileType) {
		super("/api/xml/group/dataList.do");
		
		addParam("classId", classId);
		addParam("pageNo", pageNo);
		addParam("pageSize", pageSize);
		addParam("sortType", sortOption);
		
		if(fileType.length() > 0)
			addParam("fileExts", fileType);
		
	}
	
	@Override
	public boolean isMultipart() {
		return false;
	}
	
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection httpURLConnection, boolean isSuccess) {
		// A failed request yields null, and the response body is never read.
		if(isSuccess) {
			return loadData(httpURLConnection);
		}
		return null;
	}
	
	/**
	 * 요청에 대한 xml을 파싱한 데이터를 리턴한다.
	 */
	private CmntMsgDataDataList loadData(final HttpURLConnection conn) {
		BufferedInputStream bufIn = null;
		try {
			
			bufIn = new BufferedInputStream(conn.getInputStream(), 1024 * 4);
			
			SimpleXmlSerializer xml = SimpleXmlSerializer.getInstance();
			
			// On a parse or I/O failure, the exception is logged and data keeps its earlier value,
			// which is then returned.
			data = xml.read(CmntMsgDataDataList.class, bufIn);
			
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			
			if(bufIn != null) {
				try {
					bufIn.close();
				}catch (Exception e){
					Log.e("TAG", "loadData : Exception / CmntMsgDataList");
				}
			}
		}
		
		return data;
		
	}
	
	/**
	 * strict = false ignores unknown child tags. Values stay as raw strings, so fileSize and
	 * regYmdt must be parsed by the caller before any numeric or time use.
	 */
	@Root(name = "file", strict = false)
	public static class FileEle {
		@Element(required = false)
		public String fileExt;    //파일 확장자  
		
		@Element(required = false)
		public String fileName;    //파일명
		
		@Element(required = false)
		public String fileSize;   //파일크기
		
		@Element(required = false)
		public String fileUrl;    //파일바로 다운로드 URL  
		
		@Element(required = false)
		public String regYmdt;    //등록시간
		
		public String getFileExt() {
			return fileExt;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getFileSize() {
			return fileSize;
		}
		
		public String getFileUrl() {
			return fileUrl;
		}
		
		public String getRegYmdt() {
			return regYmdt;
		}
		
		
	}
	
	@Root(name = "data", strict = false)
	public static class DataEle {
		@Element(required = false)
		public String nextPageNo;   //다음 페이지 번호
		
		@Element(required = false)
		public String prevPageNo;   //이전 페이지 번호
		
		public String getNextPageNo() {
			return nextPageNo;
		}
		
		public String getPrevPageNo() {
			return prevPageNo;
		}
		
		
	}
	
	public static class CmntMsgDataDataList extends CmntMsgBaseData {
		
		@ElementList(name = "dataList", required = false )
		public List<FileEle> dataList;
		
		/**
		 * Holds the reply's paging element; it shares the name data with the outer message's field
		 * but is a DataEle.
		 */
		@Element(name = "data", required = false, type = DataEle.class)
		public DataEle data;
		
		public List<FileEle> getDataList() {
			return dataList;
		}
		
		public DataEle getData() {
			return data;
		}
		
		
		
	}
	
	/**
	 * Set by loadData; null until a successful parse.
	 */
	public CmntMsgDataDataList data;
	
	public CmntMsgDataDataList getData() {
		return data;
	}
	
}
