/*
 * Holds the constants for the sharing server: its base address, endpoint paths, two-character
 * return codes, file-category words and the form parameter names. The constants are only values
 * here; the request classes pick a path for their constructor and send parameters under these
 * keys.
 */
package kr.or.welrafen.smartedu.vc.io.message;

public interface CmntServer {
	/**
	 * Evaluated once, when the interface is first initialized, so later changes to ServerUrls do
	 * not reach this value.
	 */
	public static final String SERVER = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.SHARE);
	
	// 파일 확장자
	public static final String FILE_EXT_DOC	 			= "doc";
	/**
	 * These are category words, not real file extensions such as "pdf".
	 */
	public static final String FILE_EXT_IMG	 			= "img";
	public static final String FILE_EXT_MEDIA	 		= "media";
	public static final String FILE_EXT_ETC		 		= "etc";
	
	// 공통 연결 정보
	public static final String PATH_IMAGE_UPDLOAD	 	= "/api/xml/image/upload.do";
	/**
	 * This path already carries a query string, so any code that adds query parameters to it must
	 * join them with '&'.
	 */
	public static final String PATH_SET_PHOTO	 		= "/api/xml/my/setPhoto.do?viewer=ANDROID_PHONE&menu=BOOKSHELF";
	public static final String PATH_GET_PHOTO	 		= "/api/xml/my/getPhoto.do";
	public static final String PATH_MY_INFO	 			= "/api/xml/my/info.do";
	public static final String PATH_APP_LIST			= "/api/xml/app/appList.do";
	
	public static final String PATH_RANG_FILE_UPLOAD	= "/api/fileUpload.do";		// 즐겨찾기  파일 업로드
	/**
	 * Same string as PATH_DATA_UPLOAD_GROUP; the two are separate constants, so editing one leaves
	 * the other unchanged.
	 */
	public static final String PATH_RANG_DATA_UPLOAD	= "/api/xml/group/dataUpload.do";	// 선택한 즐겨찾기 파일을 폴더에 업로드
	public static final String PATH_RANG_SHARE_FOLDER_LIST	= "/api/xml/group/shareDataFolderList.do";
	public static final String PATH_RANG_SHARE_FOLDER_FILE_LIST	= "/api/xml/group/shareDataFolderFileList.do";
	public static final String PATH_RANG_ADD_ARTICLE	= "/api/feed/addArticle.do";
	
	// 공통 리턴값
	public static final String ERR_NO_OK	 			= "00";
	/**
	 * Return codes are strings and must be compared with equals; "00" and "0" are different
	 * values.
	 */
	public static final String ERR_SESSION_EXPIRED	= "30";
	public static final String ERR_ETC		 			= "99";
	
	// 수신정보 목록
	public static final String PATH_MY_CLASS_LIST		= "/api/xml/group/myClassList.do";	// 수신자 리스트 가져오기
	
	// 수신정보 목록
	public static final String PATH_DATA_LIST			= "/api/xml/group/dataList.do";		// 선택한 폴더 리스트 정보 가져오기
	
	/**
	 * Despite sharing its comment with PATH_DATA_UPLOAD_GROUP, this is a different endpoint under
	 * /data and includes a query string.
	 */
	public static final String PATH_DATA_UPLOAD			= "/api/xml/data/upload.do?viewer=ANDROID_PHONE&menu=READING";		// 선택한 즐겨찾기 파일을 폴더에 업로드
	
	public static final String PATH_DATA_UPLOAD_GROUP	= "/api/xml/group/dataUpload.do";	// 선택한 즐겨찾기 파일을 폴더에 업로드
	
	public static final String PATH_MY_HMWK_LIST		= "/api/xml/hmwk/myHmwkList.do";	// 보낸목록 리스트 가져오기
	
	// 문서 업로드
	public static final String PATH_MY_UPLOAD_HMWK		= "/api/xml/hmwk/uploadHmwkpp.do";	// 문서 업로드
	
	// 문서 공유
	public static final String PATH_FEED_ADD			= "/api/xml/feed/add.do?viewer=ANDROID_PHONE&menu=READING";
	public static final String PATH_FEED_ADD_CLASS			= "/api/xml/feed/addClass.do?viewer=ANDROID_PHONE&menu=READING";
	
	public static final String SORT_TYPE_RS = "RS";
	public static final String SORT_TYPE_FS = "FS";
	
	public static final String PARAM_PAGE_NO					= "pageNo";
	public static final String PARAM_PAGE_SIZE					= "pageSize";
	public static final String PARAM_SORT_TYPE					= "sortType";
	public static final String PARAM_FILE_PATH					= "filePath";
	/**
	 * Same key as PARAM_FILE_UPLOAD_FILE_INFO, so both constants produce one identical form field.
	 */
	public static final String PARAM_FILE_INFO					= "fileInfo";
	public static final String PARAM_PHOTO						= "photo";
	public static final String PARAM_IMAGE						= "image";
	public static final String PARAM_CONTENT					= "content";
	/**
	 * The key is "grpNo", while PARAM_FILE_UPLOAD_GROUP_NO and PARAM_ADD_ARTICLE_GROUP_NO use
	 * "groupNo"; each endpoint expects its own spelling, so these are not interchangeable.
	 */
	public static final String PARAM_GROUP_NO					= "grpNo";
	public static final String PARAM_HMWK_SEQ					= "hmwkSeq";
	/**
	 * CmntMsgUploadHmwk sends the homework title and content under these short server keys.
	 */
	public static final String PARAM_HMWK_TITLE					= "ttl";
	public static final String PARAM_HMWK_CONTENT				= "cont";
	/**
	 * The form field that carries the homework file in CmntMsgUploadHmwk's multipart part;
	 * PARAM_IMAGE plays the same role for image uploads.
	 */
	public static final String PARAM_HMWK_PP_INFO				= "hmwkppInfo";
	
	
	
	public static final String PARAM_AUTH_KEY                   = "authKey";
	public static final String PARAM_APP_ID                     = "appId";
	public static final String PARAM_USER_ID                    = "userId";
	public static final String PARAM_FOLDER_ID                  = "folderSeq";
	public static final String PARAM_SEARCH_FILE_NAME           = "searchFileNm";
	public static final String PARAM_PDF_ID                     = "pdfId";
	
	public static final String PARAM_FILE_UPLOAD_FILE_INFO      = "fileInfo";
	public static final String PARAM_FILE_UPLOAD_GROUP_NO       = "groupNo";
	public static final String PARAM_FILE_UPLOAD_ATTACH_CATEGORY= "attachCategory";
	public static final String PARAM_FILE_UPLOAD_ATTACH_CONTENTID= "contentID";
	public static final String PARAM_FILE_UPLOAD_ATTACH_FILE	= "attachFile";
	
	public static final String PARAM_FILE_EXTS                 = "fileExts";
	public static final String PARAM_DATA_INFO                  = "dataInfo";
	public static final String PARAM_AREA_CODE                  = "areaCode";
    public static final String PARAM_CLASS_ID                   = "classId";
	public static final String PARAM_ORIGINAL_FILE_NAME         = "originalFileName";
	
	public static final String PARAM_ADD_ARTICLE_GROUP_NO = "groupNo";
	public static final String PARAM_ADD_ARTICLE_TITLE = "title";
	public static final String PARAM_ADD_ARTICLE_TAGS = "tags";
	public static final String PARAM_ADD_ARTICLE_DESCRIPTION = "description";
	public static final String PARAM_ADD_ARTICLE_ATTACH_CODE = "attachCode";
	
	public static final String PARAM_ADD_ARTICLE_EDU_DATA = "edudata";
	/**
	 * These keys use snake_case unlike the rest and must match the server exactly.
	 */
	public static final String PARAM_ADD_ARTICLE_THUMBNAIL_URL = "thumbnail_url";
	public static final String PARAM_ADD_ARTICLE_LINK_URL = "link_url";
	public static final String PARAM_ADD_ARTICLE_OPENING_CONFIG_CODE = "openingConfigCode";
	public static final String PARAM_ADD_ARTICLE_ATTACH_SEQ_STR = "attachSeqStr";
	
	
	public static final String PARAM_ADD_ARTICLE_QUIZ = "quiz";
	public static final String PARAM_ADD_ARTICLE_QUIZ_IS_SECRET = "quizIsSecret";
	public static final String PARAM_ADD_ARTICLE_QUIZ_ANSWER_CNT = "quizAnswerCnt";
	public static final String PARAM_ADD_ARTICLE_QUIZ_QUESTIONS = "quizQuestions";
	public static final String PARAM_ADD_ARTICLE_QUIZ_ANSWERS = "quizAnswers";
	
	public static final String PARAM_PDF_FILE_URL               = "pdfFileUrl";
	public static final String PARAM_PDF_FILE_NAME              = "pdfFileName";
	
	
}
