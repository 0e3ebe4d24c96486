/*
 * Holds the protocol constants shared by the DT server messages: the base server URL, endpoint
 * paths under /dtb/api, response codes, upload state values, message codes, HTTP header names and
 * the multipart field name userFile. A message class passes a message code together with its path
 * to the DTextMsg constructor, as DTextMsgUserDataSync does with MSG_USER_DATA_SYNC and
 * PATH_USER_DATA_SYNC. It then sets request headers under the HEADER_ names. Every field of an
 * interface is implicitly public, static and final, so SERVER is a constant like the rest even
 * without those modifiers.
 */
package kr.or.welrafen.smartedu.vc.io.message;

public interface DTextServer {

    // server's url
    String SERVER = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.STAPI);

    // API's path 1 (book information list)
    public static final String PATH_API = "/dtb/api";
    /**
     * Each path is appended to PATH_API; e.g. PATH_BOOK_LIST is /dtb/api/digitalBookXml.
     */
    public static final String PATH_BOOK_LIST = PATH_API + "/digitalBookXml";
    public static final String PATH_BOOK_DOWNLOAD_LIST = PATH_API + "/digitalBookDownloadXml";
    public static final String PATH_LEARNING_MATERIALS_LIST = PATH_API + "/learningMaterialsXml";
    public static final String PATH_LEARNING_HELP_MATERIALS_LIST = PATH_API + "/learningHelpMaterialsXml";
    public static final String PATH_IS_EXIST_HELP_MATERIALS_XML = PATH_API + "/isExistHelpMaterialsXml";

    // API's path 5 (EduNet)
    public static final String PATH_EDUNET_RECOMM = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.EDUNET + "/redu/etcsvc/dtViewerUrl.do?contents_id=");

    // API's path 2 (book)
    public static final String PATH_BOOK_DOWNLOAD = PATH_API + "/digitalBookDownload";
    public static final String PATH_UPDATE_BOOK_DOWNLOAD_INFO_FULL = PATH_API + "/digitalBookFullDownloadInfoUpdate";
    public static final String PATH_UPDATE_BOOK_DOWNLOAD_INFO_LESSION = PATH_API + "/digitalBookLessionDownloadInfoUpdate";

    // API's path 2.5 (materials view)
    public static final String PATH_GET_MATERIALS_VIEW = PATH_API + "/getMaterialsView";

    // API's path 3 (UI)
    public static final String PATH_APP_NOTICE_LIST = PATH_API + "/noticeList";
    public static final String PATH_APP_NOTICE_ITEM = PATH_API + "/noticeItem";
    public static final String PATH_APP_UPDATE_CHECK = PATH_API + "/appUpdateChk";

    // API's path 4 (학생정보)
    public static final String PATH_BOOK_DELETE_USER_DATA = PATH_API + "/userDataDeleteAll";
    public static final String PATH_USER_ACTIVITY_LOGS = PATH_API + "/userActivityLogs";
    /**
     * These paths are used by the message classes in this package: syncUserData by the sync
     * message, userDataUpload by the upload message, and userDataFileUpload and userFileDownload
     * by the two file messages.
     */
    public static final String PATH_USER_DATA_SYNC = PATH_API + "/syncUserData";
    public static final String PATH_USER_DATA_UPLOAD = PATH_API + "/userDataUpload";
    public static final String PATH_USER_DATA_DOWNLOAD = PATH_API + "/userDataDownload";
    public static final String PATH_USER_FILE_UPLOAD = PATH_API + "/userDataFileUpload";
    public static final String PATH_USER_FILE_DOWNLOAD = PATH_API + "/userFileDownload";

    // response code
    public static final String RES_CODE_OK = "00";
    /**
     * Codes are two-character strings, so they match only as exact text; e.g. 00 and 0 differ.
     */
    public static final String RES_CODE_ERR_SSO = "62";

    // upload state value
    public static final String VAL_UPLOAD_STATE_START = "START";
    /**
     * Values for the uploadState header; DTextMsgUserFileUpload sends START when it is built.
     */
    public static final String VAL_UPLOAD_STATE_ING = "ING";
    public static final String VAL_UPLOAD_STATE_END = "END";


    // message code
    public static final String MSG_BOOK_LIST = "DBL";
    public static final String MSG_BOOK_DOWNLOAD_LIST = "DBDL";
    public static final String MSG_LEARNING_MATERIALS_LIST = "LML";
    public static final String MSG_LEARNING_HELP_MATERIALS_LIST = "LHML";
    public static final String MSG_IS_EXIST_HELP_MATERIALS_XML = "EHM";
    public static final String MSG_EDUNET_RECOMM_DATA = "EDURD";

    public static final String MSG_BOOK_DOWNLOAD = "DBFD";
    public static final String MSG_UPDATE_BOOK_DOWNLOAD_INFO_FULL = "DBFDU";
    public static final String MSG_UPDATE_BOOK_DOWNLOAD_INFO_LESSION = "DBLDU";

    public static final String MSG_IS_GET_MATERIALS_VIEW = "MV";

    public static final String MSG_APP_NOTICE_LIST = "DTNL";
    public static final String MSG_APP_NOTICE_ITEM = "DTNI";
    public static final String MSG_APP_UPDATE_CHECK = "APCK";

    public static final String MSG_BOOK_DELETE_USER_DATA = "DSDEL";
    public static final String MSG_USER_ACTIVITY_LOGS = "DTUAL";
    /**
     * Message codes pair with the paths above; e.g. DFDN goes with /dtb/api/userFileDownload and
     * DFUP with /dtb/api/userDataFileUpload.
     */
    public static final String MSG_USER_DATA_SYNC = "SYUD";
    public static final String MSG_USER_DATA_UPLOAD = "DSNCUP";
    public static final String MSG_USER_DATA_DOWNLOAD = "DSNCDN";
    public static final String MSG_USER_FILE_UPLOAD = "DFUP";
    public static final String MSG_USER_FILE_DOWNLOAD = "DFDN";

    // HTTP-Header field
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * HEADER_CONTENT_TYPE holds the same Content-Type string that the sync and upload messages
     * pass directly to setRequestProperty.
     */
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_RES_CODE = "responseCode";
    public static final String HEADER_MSG_CODE = "messageCode";
    public static final String HEADER_PRTC_VR = "protocolVersion";
    public static final String HEADER_APPVERSION = "appVersion";
    public static final String HEADER_PLATFORM = "platform";
    public static final String HEADER_AUTH_TOKEN = "accessToken";
    public static final String HEADER_DEVICE_UUID = "deviceUUID";

    public static final String HEADER_AUTHCODE = "authCode";

    /**
     * Every message class in this package sets this header from its bookId constructor argument.
     */
    public static final String HEADER_BOOK_ID = "bookId";
    public static final String HEADER_SECTION_NO = "chapterNumber";
    public static final String HEADER_NOTICE_SEQ = "seq";
    public static final String HEADER_APPLICATION_ID = "applicationID";
    public static final String HEADER_SSO_APP_ID = "ssoAppId";

    public static final String HEADER_MODIFIED = "modified";

    /**
     * Carries the URL-encoded relative file path in both file messages.
     */
    public static final String HEADER_FILE_PATH = "filePath";

    public static final String HEADER_ANNOTATIONID = "annotationId";
    public static final String HEADER_UPLOAD_STATE = "uploadState";

    public static final String HEADER_BOOK_LESSION_NO = "bookLessionNo"; // 교과서 차시 번호

    // POST-Parameter field
    public static final String PARAM_USER_FILE = "userFile";
}
