package kr.or.welrafen.dt2018.io.model;

import java.util.ArrayList;

/**
 * 책 정보를 가지고 있는 JSON 오브젝트
 */
public class LocalContentListJson {
	
	/**
	 * 책 정보 리스트
	 * */
	public DtextBookObj DtextBook;
	/**
	 * Field names double as JSON keys, since nothing renames them. DtextBook, UserData, BookList
	 * and the other names must keep their exact capitalization.
	 */
	public UserDataObj UserData;
	
	
	/**
	 * All nested types are inner (non-static) classes. Creating one in code needs an enclosing
	 * instance, for example outer.new DtextBookObj().
	 */
	public class DtextBookObj {
		public DtextBook_BookList BookList;
	}
	public class DtextBook_BookList {
		public ArrayList<DtextBook_BookItem> bookItem;
	}
	public class DtextBook_BookItem {
		
		/**
		 * book id
		 * */
		public String fullBookId = "";
		
		/**
		 * type (full, sub)
		 * */
		public String type = "";
		
		/**
		 * 압축 파일 경로 (/)
		 * */
		public String extractPath = "";
		public String downloadUrl = "";
		public String downloadCommonUrl = "";
		
		public DtextBook_BookItem_MetaData metadata;
		public ArrayList<DtextBook_BookItem_EpubItem> epubItem;
	}
	public class DtextBook_BookItem_MetaData{
		
		/**
		 * 책 명
		 * */
		public String title;
		
		/**
		 * 날짜
		 * */
		public String date;
		
		/**
		 * 과목
		 * */
		public String subject;
		
		/**
		 * 학기, 학년
		 * */
		public String term = "", schoolGrade = "";
		
		/**
		 * 학년 그룹
		 * */
		public String gradeGroup;
		
		/**
		 * 과정
		 * */
		public String courseName;
		
		/**
		 * 출판사
		 * */
		public String publisher;
		public String description;
		public String coverImage;
	}
	public class DtextBook_BookItem_EpubItem{
		/**
		 * EPUB ITEM ID
		 * */
		public String epubItemId;
		
		public String title;
		public String startPageNumber;
		public String coverImage;
		
		/**
		 * subBookId and isDownload use the keys that DTextServerBookSubList.getItemsNoDownload
		 * reads. There only "yes" or "Y" (any case) mean downloaded, so "no" and "N" both count as
		 * still to fetch.
		 */
		public String subBookId;
		
		/**
		 * 다운 로드가 진행 중일 때
		 * - no : 다운로드가 아직 안된 경우다
		 * - yes : 다운 로드가 완료된 경우다
		 * - Y : 중복인 경우는 다운 로드가 완료된 경우다
		 * - N : 중복인 경우는 중복만 저장해두고 파일(zip)은 없는 것
		 * */
		public String isDownload;
		
		public String downloadUrl;

		/**
		 * 압축 파일 경로 (/)
		 * */
		public String extractPath;
	}
	
	
	public class UserDataObj {
		
		public UserData_BookList BookList;
		public UserData_BookShelf BookShelf;
	}

	public class UserData_BookList {
		
		public ArrayList<UserData_BookList_BookItem> bookItem;
		
	}
	public class UserData_BookList_BookItem {
		
		/**
		 * book id
		 * */
		public String bookId;
		
		/**
		 * type (prime)
		 * */
		public String type;
		
		/**
		 * 압축 파일 경로 (assets[epub] / 혹은 zip 패지 경로 파일)
		 * */
		public String extractPath;
		
		public UserData_BookList_BookItem_MetaData metadata;
	}
	public class UserData_BookList_BookItem_MetaData {
		
		/**
		 * 책 명
		 * */
		public String title;
		
		/**
		 * 설명
		 * */
		public String description;
		
		/**
		 * 날짜
		 * */
		public String date;
		
		/**
		 * 출판사 정보
		 * */
		public String publicsher;
		
		/**
		 * 썸네일 이미지 위치
		 * */
		public String coverImage;
	}
	
	

	public class UserData_BookShelf {
		public ArrayList<UserData_BookShelf_ShelfItem> shelfItem;
		
	}
	public class UserData_BookShelf_ShelfItem {
		
		/**
		 * name
		 * */
		public String name;
		
		/**
		 * is default shelf
		 * */
		public String isDefaultShelf;
		/**
		 * isDefaultShelf holds text, not a boolean, so it has to be compared as a string.
		 */
		public ArrayList<UserData_BookShelf_ShelfItem_BookRef> bookRef;
	}
	public class UserData_BookShelf_ShelfItem_BookRef {
		
		/**
		 * book id
		 * */
		public String bookId;
	}
}
