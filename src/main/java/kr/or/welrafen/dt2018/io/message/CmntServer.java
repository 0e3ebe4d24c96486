/*
 * Defines the fixed strings the app uses to call the community portal: the server base address,
 * endpoint paths, request parameter keys, result codes, sort types and file-type categories.
 * Nothing here builds a request. Callers join SERVER with a PATH_ constant and pass PARAM_ keys
 * with their values.
 */
package kr.or.welrafen.dt2018.io.message;

public interface CmntServer {
    /**
     * Resolved once, when the interface is first loaded, from the COMMUNITY_PORTAL entry of
     * ServerUrls. Every path below is relative to this base.
     */
    String SERVER = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.COMMUNITY_PORTAL);

    String PATH_RANG_FILE_UPLOAD = "/api/fileUpload.do";
    String PATH_IMAGE_UPDLOAD = "/api/xml/image/upload.do";
    String PATH_RANG_DATA_UPLOAD = "/api/xml/group/dataUpload.do";
    String PATH_RANG_ADD_ARTICLE = "/api/feed/addArticle.do";

    String PATH_APP_LIST = "/api/xml/app/appList.do";
    /**
     * The query string is part of the constant, so callers append it as is. Adding another query
     * parameter needs "&", not "?".
     */
    String PATH_DATA_UPLOAD = "/api/xml/data/upload.do?viewer=ANDROID_PHONE&menu=READING";
    String PATH_DATA_UPLOAD_GROUP = "/api/xml/group/dataUpload.do";
    String PATH_MY_HMWK_LIST = "/api/xml/hmwk/myHmwkList.do";
    String PATH_MY_UPLOAD_HMWK = "/api/xml/hmwk/uploadHmwkpp.do";
    String PATH_FEED_ADD = "/api/xml/feed/add.do?viewer=ANDROID_PHONE&menu=READING";
    String PATH_FEED_ADD_CLASS = "/api/xml/feed/addClass.do?viewer=ANDROID_PHONE&menu=READING";

    /**
     * Format pattern whose %1$s is filled with a class identifier, e.g.
     * String.format(PATH_MY_CLASS, "abc") gives "/class/abc/index.do".
     */
    String PATH_MY_CLASS = "/class/%1$s/index.do";
    String PATH_MY_CLASS_LIST = "/api/xml/group/myClassList.do";
    String PATH_MY_INFO = "/api/xml/my/info.do";
    String PATH_SET_PHOTO = "/api/xml/my/setPhoto.do?viewer=ANDROID_PHONE&menu=BOOKSHELF";

    String PATH_GET_PHOTO = "/api/xml/my/getPhoto.do";

    /**
     * SUCCESS_OK is a text status, while the ERR_ values are two-digit codes; they are separate
     * fields and are compared separately.
     */
    String SUCCESS_OK = "success";
    String ERR_NO_OK = "00";
    String ERR_SESSION_EXPIRED = "30";
    String ERR_ETC = "99";

    String SORT_TYPE_FS = "FS";
    String SORT_TYPE_RS = "RS";

    String PARAM_FOLDER_SEQUENCE = "folderSequence";
    String PARAM_USER_ID = "userId";
    String PARAM_AUTH_KEY = "authKey";
    String PARAM_APP_ID = "appId";

    String PARAM_DATA_INFO	    = "dataInfo";
    String PARAM_GROUP_NO = "groupNo";
    String PARAM_SEARCH_FILE_NAME	    = "searchFileNm";

    String PARAM_PDF_ID = "pdfId";
    String PARAM_FILE_INFO = "fileInfo";


    /**
     * Holds the same key text as PARAM_GROUP_NO and PARAM_ADD_ARTICLE_GROUP_NO, so these names can
     * be used interchangeably on the wire.
     */
    String PARAM_FILE_UPLOAD_GROUP_NO = "groupNo";
    String PARAM_FILE_UPLOAD_FILE_INFO = "fileInfo";
    String PARAM_FILE_UPLOAD_ATTACH_FILE= "attachFile";
    String PARAM_FILE_UPLOAD_ATTACH_CATEGORY= "attachCategory";
    String PARAM_FILE_UPLOAD_ATTACH_CONTENTID= "contentID";

    String PARAM_PDF_FILE_NAME = "pdfFileName";
    String PARAM_PDF_FILE_URL = "pdfFileUrl";

    String PARAM_CLASS_ID = "classId";
    String PARAM_PAGE_NO = "pageNo";
    String PARAM_PAGE_SIZE = "pageSize";
    String PARAM_SORT_TYPE = "sortType";

    String PARAM_HMWK_SEQ = "hmwkSeq";
    String PARAM_HMWK_TITLE = "ttl";
    String PARAM_HMWK_CONTENT = "cont";
    String PARAM_HMWK_PP_INFO = "hmwkppInfo";
    String PARAM_CONTENT = "content";

    String PARAM_ADD_ARTICLE_GROUP_NO = "groupNo";
    String PARAM_ADD_ARTICLE_TITLE = "title";
    String PARAM_ADD_ARTICLE_DESCRIPTION	    = "description";
    String PARAM_ADD_ARTICLE_TAGS	    = "tags";

    String PARAM_ADD_ARTICLE_OPENING_CONFIG_CODE	    = "openingConfigCode";
    String PARAM_ADD_ARTICLE_ATTACH_CODE	    = "attachCode";
    String PARAM_ADD_ARTICLE_THUMBNAIL_URL	    = "thumbnail_url";

    String PARAM_ADD_ARTICLE_LINK_URL	    = "link_url";
    String PARAM_ADD_ARTICLE_QUIZ	    = "quiz";
    String PARAM_ADD_ARTICLE_QUIZ_IS_SECRET	    = "quizIsSecret";
    String PARAM_ADD_ARTICLE_QUIZ_ANSWER_CNT	    = "quizAnswerCnt";
    String PARAM_ADD_ARTICLE_QUIZ_ANSWERS	    = "quizAnswers";
    String PARAM_ADD_ARTICLE_QUIZ_QUESTIONS	    = "quizQuestions";
    String PARAM_ADD_ARTICLE_ATTACH_SEQ_STR = "attachSeqStr";

    String PARAM_ADD_ARTICLE_EDU_DATA	    = "edudata";

    /**
     * Versioned viewer endpoints, relative to the same SERVER base as the older xml paths.
     */
    String PATH_V3_DATA_FOLDER_LIST = "/api/v3/viewer/dataFolderList.do";
    String PATH_V3_DATA_LIST = "/api/v3/viewer/dataList.do";
    String PATH_V3_CREATE_FOLDER = "/api/v3/viewer/createFolder.do";
    String PATH_V3_FILE_UPLOAD = "/api/v3/viewer/fileUpload.do";
    String PATH_V3_DATA_TO_JSON = "/api/v3/viewer/DataToJson.do";
    String PATH_V3_ADD_ARTICLE = "/api/v3/viewer/addArticle.do";


    String PATH_V3_HMWKPP_FILE_UPLOAD = "/api/v3/viewer/hmwkppFileUpload.do";
    String PATH_V3_HMWKPP_REG_SYNC = "/api/v3/viewer/hmwkppRegSync.do";

    String PATH_V3_FOLDER_DATA_UPLOAD = "/api/v3/viewer/folderDataUpload.do";

    /**
     * Key under which one or more of the FILE_EXT_ category values below are sent.
     */
    String PARAM_FILE_EXTS = "fileExts";
    String PARAM_IMAGE = "image";
    String PARAM_PHOTO = "photo";

    /**
     * Category names for file filtering, not literal file extensions.
     */
    String FILE_EXT_DOC = "doc";
    String FILE_EXT_IMG = "img";
    String FILE_EXT_MEDIA = "media";
    String FILE_EXT_ETC = "etc";
}
