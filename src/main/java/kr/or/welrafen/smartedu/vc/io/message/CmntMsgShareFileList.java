package kr.or.welrafen.smartedu.vc.io.message;

import android.text.TextUtils;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 자료공유. 수업자료 리스트. 파일 명세사항. 수업자료의 파일정보를
 * 요청합니다.
 * 
 * <strong> API 경로 </strong>
 * 
 * <pre class="prettyprint">
 * /api/xml/group/shareDataFolderFileList.do
 * 파라메터
 * - classId : 클래스 번호
 * - folderSeq : 폴더 시퀀스
 * - sortType : 조회순서정렬
 * - pageNo : 조회 요청 페이지 번호
 * - pageSize : 한 페이지 조회시 포함된 목록수
 * - fileExts : 조회 요청 파일 확장자(비어 있으면 보내지 않음)
 * </pre>
 * 
 * @see #loadData(HttpURLConnection, boolean)
 * 
 */
public class CmntMsgShareFileList extends CmntMsg {

	/**
	 *
	 * @see CmntMsgShareFileList.CmntMsgDataShareFileList#getFileList()
	 */
	@Root(name = "folderData", strict = false)
	public static class FileEl {
		@Element(required = false)
		public String dtaId;// 자료 아이디

		@Element(required = false)
		public String orFileNm;// 원본파일명

		@Element(required = false)
		public String fileNm;// 파일명

		@Element(required = false)
		public String filePath;// 파일 경로

		@Element(required = false)
		public String fileSz;// 파일크기

		@Element(required = false)
		public String fileExts;// 확장자

		@Element(required = false)
		public String grpNo;// 그룹 아이디(클래스 아이디)

		@Element(required = false)
		public String folderSequence;// 폴더시퀀스

		@Element(required = false)
		public String regrMbrNo;// 등록자(userno)

		@Element(required = false)
		public String regYmdt;// 등록시간

		/**
		 * This field has no XML annotation, so it is never filled from the response. It is local
		 * display state that defaults to hidden.
		 */
		public boolean isSingleFileLayoutHidden = true;

		/** @ref getter method */
		public boolean IsSingleFileLayoutHidden() {
			return isSingleFileLayoutHidden;
		}

		public String getDtaId() {
			return dtaId;
		}

		public String getFileExts() {
			return fileExts;
		}

		public String getFileNm() {
			return fileNm;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getFileSz() {
			return fileSz;
		}

		public String getFolderSequence() {
			return folderSequence;
		}

		public String getGrpNo() {
			return grpNo;
		}

		public String getOrFileNm() {
			return orFileNm;
		}

		public String getRegYmdt() {
			return regYmdt;
		}

		public String getRegrMbrNo() {
			return regrMbrNo;
		}

		/** @ref setter method */
		public void setSingleFileLayoutHidden(boolean hidden) {
			isSingleFileLayoutHidden = hidden;
		}
	}

	/**
	 *
	 * @see CmntMsgShareFileList.CmntMsgDataShareFileList#getData()
	 */
	@Root(name = "data", strict = false)
	public static class DataEl {
		@Element(required = false)
		public String nextPageNo; // 다음페이지

		@Element(required = false)
		public String prevPageNo; // 이전페이지

		public String getNextPageNo() {
			return nextPageNo;
		}

		public String getPrevPageNo() {
			return prevPageNo;
		}
	}

	/**
	 * {@link CmntMsgBaseData} 로 보내야되는 CmntMsgBaseData 가 확장되었지만, 이것이 BaseData 역할을
	 * 함.
	 */
	public static class CmntMsgDataShareFileList extends CmntMsgBaseData {
		/**
		 * If folderDataList is absent, fileList stays null, not empty.
		 */
		@ElementList(name = "folderDataList", required = false)
		public List<FileEl> fileList; // 파일정보 리스트

		@Element(name = "data", required = false)
		public DataEl data;

		/** @ref getter method */
		public List<FileEl> getFileList() {
			return fileList;
		}

		/** @ref getter method */
		public DataEl getData() {
			return data;
		}
	}

	/** 생성자 */
	public CmntMsgShareFileList(String classId, String folderSeq,
			String fileExts, String sortType, String pageNo, String pageSize) {
		super("/api/xml/group/shareDataFolderFileList.do");
		addParam("classId", classId);
		addParam("folderSeq", folderSeq);
		addParam("sortType", sortType);
		addParam("pageNo", pageNo);
		addParam("pageSize", pageSize);
		// fileExts is left out of the request entirely when null or empty, rather than sent as a
		// blank value.
		if (!TextUtils.isEmpty(fileExts)) {
			addParam("fileExts", fileExts);
		}
	}

	/** @ref getter method */
	public CmntMsgDataShareFileList getData() {
		return data;
	}

	/** 벡엔드 서버로부터 읽어들인 데이터를 저장 할 객체 */
	public CmntMsgDataShareFileList data;

	/** @ref CmntMsg#isMultipart() */
	@Override
	public boolean isMultipart() {
		return false;
	}

	/** @ref CmntMsg#loadData(HttpURLConnection, boolean) */
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection conn, boolean isSuccess) {
		BufferedInputStream in = null;
		// Failure returns null before any stream is opened.
		if (!isSuccess)
			return null;
		try {
			in = new BufferedInputStream(conn.getInputStream(), 512);
			int readCount = 0;
			byte[] buffer = new byte[512];
			// The buffer starts at 1024 * 100 = 102,400 bytes and grows when a longer body arrives.
			ByteBuffer totalOfBuffer = ByteBuffer.allocate(1024 * 100);
			while ((readCount = in.read(buffer, 0, buffer.length)) != -1) {
				if (totalOfBuffer.remaining() < readCount) {
					ByteBuffer grown = ByteBuffer.allocate(Math.max(totalOfBuffer.capacity() * 2,
							totalOfBuffer.position() + readCount));
					totalOfBuffer.flip();
					grown.put(totalOfBuffer);
					totalOfBuffer = grown;
				}
				totalOfBuffer.put(buffer, 0, readCount);
			}
			// The entire backing array is decoded, including unfilled zero bytes after the body.
			// trim() removes them because it strips every char up to U+0020, NUL included.
			// Decoding once at the end also keeps multi-byte characters split across reads intact.
			String xmlData = new String(totalOfBuffer.array(), "UTF-8").trim();
			// Every & becomes &amp; so raw ampersands in names parse. An entity already present,
			// e.g. "&lt;", becomes "&amp;lt;" and reads back as the literal text "&lt;".
			xmlData = xmlData.replace("&", "&amp;");
			data = SimpleXmlSerializer.getInstance().read(
					CmntMsgDataShareFileList.class, xmlData);
		} catch (Exception e) {
			// All failures, read and parse errors alike, only log the message and fall through
			// to return the previous data.
			AppLog.logError(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}
}
