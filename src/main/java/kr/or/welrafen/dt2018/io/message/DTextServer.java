/*
 * Holds the string constants shared by the message classes: message codes, API paths, header and
 * parameter names, response codes, upload-state values and server addresses. A message passes a
 * code and its matching path to its superclass constructor, as the sub-book list, file upload and
 * file download messages do. It then adds parameters under these header names. Interface fields
 * are implicitly public static final, so every class that uses them reads the same values.
 */
package kr.or.welrafen.dt2018.io.message;

public interface DTextServer {

	/** MSG CODE */
	String MSG_CYBEREDU_USER_INFO = "SUI";
	/**
	 * Some codes repeat under other names: MSG_DTPLUS_FULL_BOOK_LIST is also "SCL" and
	 * MSG_DTPLUS_SUB_BOOK_LIST is also "SCLD". A code value alone therefore does not tell which
	 * constant produced it.
	 */
	String MSG_CYBEREDU_FULL_BOOK_LIST = "SCL";
	String MSG_CYBEREDU_SUB_BOOK_LIST = "SCLD";
	String MSG_CYBEREDU_USER_DATA_SYNC = "SYUD";
	/**
	 * Shares "DUD" with MSG_DTPLUS_DELETE_USER_DATA, and its path is the deleteUserData endpoint.
	 */
	String MSG_CYBEREDU_USER_DATA_SYNC_RESET = "DUD";
	String MSG_CYBEREDU_USER_DATA_SUB_BOOK_SYNC = "SUDS";
	String MSG_CYBEREDU_USER_FILE_UPLOAD = "UIA";
	String MSG_CYBEREDU_USER_FILE_DOWNLOAD = "DIA";

	/**
	 * Same value as MSG_CYBEREDU_USER_INFO.
	 */
	String MSG_DTPLUS_USER_INFO = "SUI";
	String MSG_DT2018_FAQ_LIST = "DFL";
	String MSG_DTPLUS_APP_NOTICE_LIST = "DNL";
	String MSG_CYBEREDU_APP_NOTICE_LIST = "MNL";
	String MSG_CYBEREDU_APP_NOTICE_BODY = "MNB";
	String MSG_CYBEREDU_APP_SEARCH_LIST = "SSC";
	String MSG_CYBEREDU_APP_USERACTIVITY_LOGS = "ALD";
	String MSG_CYBEREDU_APP_WEDORANG_CLASS = "AWC";
	String MSG_CYBEREDU_APP_WEDORANG_NEWS = "AWN";
	String MSG_CYBEREDU_APP_WEDORANG_NEWS_UPLOAD = "UNT";
	String MSG_DT2018_CONTENT_DOWNLOAD_INFO = "CDI";
	String MSG_DTPLUS_FULL_BOOK_LIST = "SCL";
	String MSG_DTPLUS_SUB_BOOK_LIST = "SCLD";
	String MSG_DTPLUS_INSTALLED_CONTENT_UPDATE = "ICU";
	String MSG_CYBEREDU_UPLOAD_FULL_DOWN_INFO = "UFD";
	String MSG_CYBEREDU_UPLOAD_SUB_DOWN_INFO = "USD";
	String MSG_DT2018_LEARNING_MATERIALS_LIST = "LML";
	String MSG_DT2018_LEARNING_MATERIALS_LIST_DETAIL = "LMLD";
	String MSG_DT2018_LEARNING_HELP_MATERIALS_LIST = "LHML";
	String MSG_DT2018_LEARNING_HELP_MATERIALS_LIST_DETAIL = "LHMLD";
	String MSG_DT2018_IS_EXIST_HELP_MATERIALS_LIST = "EHM";

	String MSG_CYBEREDU_BOOK_PROGRESS_SYNC = "SYLP";
	String MSG_CYBEREDU_BOOK_PROGRESS_SYNC_RESET = "RLP";

	String MSG_DT2018_COMPARE_TIME = "CDT";
	String MSG_DT2018_CREATE_USER_PDF_UUID = "CUPU";
	String MSG_DTPLUS_SYNC_USER_DATA = "SUD";
	String MSG_DTPLUS_SYNC_USER_DATA_BOOK = "SUDB";
	String MSG_DTPLUS_DELETE_USER_DATA = "DUD";
	String MSG_DTPLUS_WEDORANG_MEMO_UPLOAD = "UMT";
	String MSG_DTPLUS_CALIPER_SENSOR_UPLOAD = "CSU";
	String MSG_DTPLUS_GET_OPTION_MENU_INFO = "GOMI";
	String MSG_DTPLUS_SET_OPTION_MENU_INFO = "SOMI";

	/** PATH API */

	String PATH_API = "/dtp/api";
	/**
	 * Every path here begins with the PATH_API prefix and is held as a separate literal, so
	 * changing PATH_API does not change them.
	 */
	String PATH_SERVER_USER_INFO = "/dtp/api/userInfo";
	String PATH_SERVER_FULL_BOOK_LIST = "/dtp/api/storeContentList";
	String PATH_SERVER_SUB_BOOK_LIST = "/dtp/api/storeContentListDetail";
	String PATH_SERVER_USER_DATA_SYNC = "/dtp/api/syncUserData";
	String PATH_SERVER_USER_DATA_SYNC_RESET = "/dtp/api/deleteUserData";
	String PATH_SERVER_BOOK_PROGRESS_SYNC = "/dtp/api/userProgressSync";
	String PATH_SERVER_BOOK_PROGRESS_SYNC_RESET = "/dtp/api/userProgressSyncReset";
	String PATH_SERVER_USER_DATA_SUB_BOOK_SYNC = "/dtp/api/syncUserDataSubBook";
	/**
	 * Same path as PATH_SERVER_USER_DATA_SYNC, even though the two names pair with different
	 * message codes.
	 */
	String PATH_SERVER_SYNC_USER_DATA = "/dtp/api/syncUserData";
	String PATH_SERVER_SYNC_USER_DATA_BOOK = "/dtp/api/syncUserDataBook";

	String PATH_SERVER_USER_FILE_UPLOAD = "/dtp/api/userDataFileUpload";
	String PATH_SERVER_USER_FILE_DOWNLOAD = "/dtp/api/userFileDownload";

	String PATH_FAQ_LIST = "/dtp/api/faqList";
	String PATH_SERVER_SEARCH_LIST = "/dtp/api/cyberEduSearchList";
	String PATH_APP_USERACTIVITY_LOGS = "/dtp/api/userActivityLogs";
	String PATH_APP_WEDORANG_CLASS = "/dtp/api/wedorangMyClass";
	String PATH_APP_WEDORANG_NEWS = "/dtp/api/wedorangMyNews";
	String PATH_APP_WEDORANG_NEWS_UPLOAD = "/dtp/api/wedorangMyNewsUpload";

	String PATH_COMPARE_TIME = "/dtp/api/compareTime";
	String PATH_CREATE_USER_PDF_UUID = "/dtp/api/createUserPdfUuid";
	String PATH_GET_OPTION_MENU_INFO = "/dtp/api/getOptionMenuInfo";
	String PATH_SET_OPTION_MENU_INFO = "/dtp/api/setOptionMenuInfo";
	String PATH_WEDORANG_MEMO_UPLOAD = "/dtp/api/wedorangMemoUpload";
	String PATH_CALIPER_SENSOR_UPLOAD = "/dtp/api/caliperSensorUpload";
	String PATH_INSTALLED_CONTENT_UPDATE = "/dtp/api/installedContentUpdate";
	String PATH_APP_NOTICE_LIST = "/dtp/api/noticeList";

	String PATH_CONTENT_DOWNLOAD_INFO= "/dtp/api/contentDownloadInfo";;
	String PATH_APP_UPLOAD_FULL_DOWN_INFO = "/dtp/api/uploadFullDownInfo";
	String PATH_APP_UPLOAD_SUB_DOWN_INFO = "/dtp/api/uploadSubDownInfo";

	String PATH_SERVER_LEARNING_MATERIALS_LIST = "/dtp/api/learningMaterialsList";
	String PATH_SERVER_LEARNING_MATERIALS_LIST_DETAIL = "/dtp/api/learningMaterialsListDetail";

	String PATH_SERVER_LEARNING_HELP_MATERIALS_LIST = "/dtp/api/learningHelpMaterialsList";
	String PATH_SERVER_LEARNING_HELP_MATERIALS_LIST_DETAIL = "/dtp/api/learningHelpMaterialsListDetail";
	String PATH_SERVER_IS_EXIST_HELP_MATERIALS_LIST = "/dtp/api/isExistHelpMaterialsList";

	/** HEADER */
	String HEADER_APPLICATION_ID = "applicationID";
	String HEADER_APPVERSION = "appVersion";
	String HEADER_AUTHCODE = "authCode";
	String HEADER_BOOK_ID = "bookId";
	String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
	String HEADER_CONTENT_TYPE = "Content-Type";
	String HEADER_DEVICE_UUID = "deviceUUID";
	/**
	 * The upload and download messages both send the file path under this key.
	 */
	String HEADER_FILE_PATH = "filePath";
	String HEADER_MODIFIED = "modified";
	String HEADER_MSG_CODE = "messageCode";
	String HEADER_PLATFORM = "platform";
	String HEADER_PRTC_VR = "protocolVersion";
	String HEADER_RES_CODE = "responseCode";
	String HEADER_SSO_APP_ID = "ssoAppId";
	String HEADER_AUTH_TOKEN = "accessToken";;
	String HEADER_ANNOTATIONID = "annotationId";
	String HEADER_UPLOAD_STATE = "uploadState";
	String HEADER_BOOK_LESSION_NO = "bookLessionNo";
	String HEADER_SECTION_NO = "chapterNumber";
	String HEADER_NOTICE_SEQ = "seq";

	/** PARAM */
	String PARAM_USER_FILE = "userFile";
	String PARAM_OPTIONLIST = "optionList";
	String PARAM_PLATFORM = "platform";

	/** RESPONSE CODE */
	String RES_CODE_40 = "40";
	String RES_CODE_OK = "00";
	String RES_CODE_ERR_SSO = "62";



	/** UPLOAD_STATE // 콘텐츠 업로드 상태 구분값 */
	String VAL_UPLOAD_STATE_START = "START";
	String VAL_UPLOAD_STATE_ING = "ING";
	String VAL_UPLOAD_STATE_END = "END";


	/** SERVER */
	String SERVER = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.API);
	String SERVER_API = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.API);

	String CDN_SERVER = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.CDN);
	/**
	 * CDN_UPLOAD, CDN_DOWNLOAD and CDN_LISTUP are path suffixes that start with a slash, not full
	 * addresses.
	 */
	String CDN_UPLOAD = "/uploadput";
	String CDN_DOWNLOAD = "/download";
	String CDN_LISTUP = "/listup";
	String CDN_ID = "CDN_ID_PLACEHOLDER";
	String CDN_PASSWD = "CDN_PASSWORD_PLACEHOLDER";
	String CDN_PDF_PATH = "9999";
	/**
	 * Read with its own key, so it can differ from CDN_SERVER.
	 */
	String CDN_DOWNLOAD_SERVER = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.CDN_DOWNLOAD);
}
