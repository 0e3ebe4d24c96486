/*
 * Collects the app's shared constants: a log tag, action names, tag strings, HTML markers,
 * JavaScript function names, JSON keys, preference keys, key strings, viewer modes, mode numbers
 * and yes/no flags. Because they are declared in an interface, every field is implicitly public,
 * static and final, so classes use them as AppConstants.NAME, or unqualified by implementing the
 * interface. Many keys differ only by case or spelling, and several constants share a value, so
 * each lookup must use the exact constant it means.
 */
package app.ebook;

/**
 * 앱에서 사용되는 상수(모임) Helper.
 */
public interface AppConstants {

    /**
     * Used as a log tag. The same text also begins every PREF_, KEY_ and VIEWER_MODE_ value below,
     * but those literals repeat it rather than reference this constant, so changing this one
     * leaves them as they are.
     */
    String APP_TAG = "SmartEduViewer";
    /**
     * Begins with '/', so appending it to a base path that already ends in '/' gives a doubled
     * separator.
     */
    String EXTERNAL_FILES_PATH = "/external_files";
    /**
     * The two action strings share one prefix and differ only in the last segment; anything that
     * matches on them must compare the whole string.
     */
    String ACTION_VALID_CHECK_NOTE = "kr.or.welrafen.smartedu.vc.ACTION_VALID_CHECK_NOTE";
    String ACTION_DELETE_FILES = "kr.or.welrafen.smartedu.vc.ACTION_DELETE_FILES";
    String PROVIDER_SUFFIX = ".provider";


    /**
     * Tag values are mixed-case, and String.equals is case-sensitive, so a differently cased
     * spelling would not match.
     */
    String USER_DATA_TAG = "UserData";
    String DTEXT_BOOK_TYPE = "DtextBook";
    String BOOK_LIST_TAG = "BookList";
    String SOURCE_TAG = "SOURCE";
    String CAN_SEND_TAG = "CAN_SEND";
    String CLASS_GROUP_NO_TAG = "CLASS_GROUP_NO";
    String SUB_KIND_INDEX_TAG = "SUB_KIND_INDEX";
    String CATEGORY_SEQ_TAG = "CATEGORY_SEQ";
    String SEQUENCE_NO_TAG = "SEQUENCE_NO";
    String ATTACH_FILENAME_TAG = "ATTACH_FILENAME";
    String USER_ACTIVITY_TAG = "UserActivity";
    String BOOK_SHELF_TAG = "BookShelf";
    String DTEXT_MSG_RESULT_TAG = "DTextMsgResult";


    /**
     * The three markers share the same '#' delimiters and a common leading part. The closing '#'
     * keeps the SEND marker from matching inside SEND_FILENAME during a text search.
     */
    String HTML_MARKER_SEND = "#IN3_HTML_WEDORANG_SEND#";
    String HTML_MARKER_AREA = "#IN3_HTML_WEDORANG_AREA#";
    String HTML_MARKER_SEND_FILENAME = "#IN3_HTML_WEDORANG_SEND_FILENAME#";

    /**
     * These are bare names, with no parentheses or arguments, and each is case-sensitive as
     * written; only JS_OPEN_WEDORANG_SHARE_FILE starts with an upper-case letter.
     */
    String JS_OPEN_SETTING_POPUP = "openSettingPopup";
    String JS_OPEN_CONTENT = "openContent";
    String JS_GET_SLIDER_MENU_INFO = "getSliderMenuInfo";
    String JS_GET_INSTALLED_CONTENT_UPDATE = "getInstalledContentUpdate";
    String JS_GET_WEDORANG_MY_CLASS_LIST = "getWedorangMyClassList";
    String JS_GET_WEDORANG_SHARE_FOLDER_LIST = "getWedorangShareDataFolderList";
    String JS_GET_WEDORANG_SHARE_FOLDER_FILE_LIST = "getWedorangShareDataFolderFileList";
    String JS_INSTALL_WEDORANG_SHARE_FILE = "installWedorangShareDataFolderFile";
    String JS_OPEN_WEDORANG_SHARE_FILE = "OpenWedorangShareDataFolderFile";
    String JS_GET_CONTENT_LIST = "getContentList";
    String JS_REGIST_EXIT_HANDLER = "registExitHandler";
    String JS_RAISE_WEB_VIEW = "raiseWebView";
    String JS_LOG_ON_SSO = "logOnSso";

    /**
     * HTTP status codes are held as strings, so compare them with equals against a string, not
     * against an int.
     */
    String HTTP_OK_CODE = "200";
    String HTTP_NOT_FOUND_CODE = "404";

    /**
     * Lower-case type values; a type read in another case will not equal these under
     * String.equals.
     */
    String TYPE_EPUB_VALUE = "epub";
    String TYPE_DTEXTBOOK_VALUE = "dtextbook";

    /**
     * JSON keys are case-sensitive, and several pairs below differ only in case or style: bookId
     * and bookid, title and Title, timestamp and timeStamp, mediaType and media_type, fullBookId
     * and bookfullId.
     */
    String JSON_TYPE = "type";
    String JSON_SUB_BOOK_ID = "subBookId";
    String JSON_BOOK_ID = "bookId";
    String JSON_SUB_VOLUME = "subVolume";
    String JSON_PARAMETER_CLASS = "parameterCls";
    String JSON_FULL_PATH = "fullPath";
    String JSON_CONFIGURATION = "configuration";
    String JSON_MEDIA_TYPE = "mediaType";
    String JSON_BOOKMARK_DATA = "bookmarkData";
    String JSON_UNIQUE_IDENTIFIER = "unique_identifier";
    String JSON_FULL_BOOK_ID = "fullBookId";
    String JSON_VERSION = "version";
    String JSON_TIMESTAMP = "timestamp";
    String JSON_VALUE = "value";
    String JSON_ID = "id";
    String JSON_PACKAGING_DATE = "packagingDate";
    /**
     * This constant holds the abbreviated key, while JSON_PROTOCOL_VERSION_SHORT below holds the
     * full word, so choose by value, not by name.
     */
    String JSON_PROTOCOL_VERSION = "prtcVr";
    String JSON_TITLE = "title";
    String JSON_DESCRIPTION = "description";
    String JSON_CREATOR = "creator";
    String JSON_PUBLISHER = "publisher";
    String JSON_PRODUCER = "producer";
    String JSON_RIGHTS_HOLDER = "rightsHolder";
    String JSON_CREATE_DATE = "createDate";
    String JSON_MODIFIED = "modified";
    String JSON_LANGUAGE = "language";
    String JSON_SUBJECT = "subject";
    String JSON_PROPERTY = "property";
    String JSON_LESSON = "lesson";
    String JSON_SCHOOL_GRADE = "schoolGrade";
    String JSON_GRADE_GROUP = "gradeGroup";
    String JSON_COVER_IMAGE = "coverImage";
    String JSON_PROJECT = "project";
    String JSON_HREF = "href";
    String JSON_MANIFEST = "manifest";
    String JSON_PATH = "path";
    String JSON_ANNOTATION_FILE = "annotationFile";
    String JSON_STATE = "state";
    String JSON_FULL_VOLUME = "fullVolume";
    String JSON_LEFT = "left";
    String JSON_MAIN = "main";
    String JSON_META = "meta";
    String JSON_METADATA = "metadata";
    String JSON_COURSE_NAME = "courseName";
    String JSON_API_NAME = "apiName";
    String JSON_ACTION = "action";
    String JSON_ACTION_CODE = "actionCode";
    String JSON_BOOK_FULL_ID = "bookfullId";
    String JSON_DATALINK_DATA = "datalinkData";
    String JSON_BOOK_CHAPTER_ID = "bookChapterId";
    String JSON_NOTE_DATA = "noteData";
    String JSON_PATH_STRING = "pathString";
    String JSON_RECORD_DATA = "recordData";
    String JSON_DRAWING_DATA = "drawingData";
    String JSON_MEMO_DATA = "memoData";
    String JSON_INPUT_DATA = "inputData";
    String JSON_ANNOTATION_TYPE = "annotationType";
    String JSON_MEMO_CONTENTS = "memoContents";
    String JSON_MEMO_TITLE = "memoTitle";
    String JSON_SELECTION_TEXT = "selectionText";
    String JSON_HIGHLIGHT_DATA = "highlightData";
    String JSON_NAME = "name";
    String JSON_APP_VERSION = "appVersion";
    String JSON_API_PATH = "apiPath";
    String JSON_PLATFORM = "platform";
    String JSON_CALLBACK = "callBack";
    String JSON_USER_INFO = "userInfo";
    String JSON_PICTURE = "picture";
    String JSON_SCHOOL_NAME = "schoolName";
    String JSON_IS_SAVE_SD_CARD = "isSaveSDCard";
    String JSON_FRAME_ID = "frameId";
    String JSON_DOWNLOAD_COMMON_URL = "downloadCommonUrl";
    String JSON_MSG_CODE = "msgCode";
    String JSON_PROTOCOL_VERSION_SHORT = "protocolVersion";
    String JSON_CONTENT = "content";
    String JSON_CONTENTS_SEQ = "contentsSeq";
    String JSON_OPTION_CODE = "optionCode";
    String JSON_USER_ID = "userId";
    String JSON_SEQ = "seq";
    String JSON_MEDIA_TYPE_SNAKE = "media_type";
    String JSON_TITLE_CAPITAL = "Title";
    String JSON_SERVER_BOOK_LIST = "serverBookList";
    String JSON_API = "api";
    String JSON_SERIAL_NUMBER = "serialNumber";
    String JSON_PARAMETERS = "parameters";
    String JSON_DURATION = "duration";
    String JSON_RTN_CODE = "RtnCode";
    String JSON_PARAM_JSON = "paramJson";
    String JSON_IS_EXIST_FILE = "isExistFile";
    String JSON_DATA = "data";
    String JSON_INFO = "info";
    String JSON_IS_SUCCESS = "isSuccess";
    String JSON_PARAMS = "params";
    String JSON_RES_CODE = "resCode";
    String JSON_TOC = "toc";
    /**
     * Same value as JSON_SHELF_ITEM below, so both constants address one key, and the two cannot
     * be separate case labels in one string switch.
     */
    String JSON_SHELF_ITEM_KEY = "shelfItem";
    String JSON_IS_UPDATE = "isUpdate";
    String JSON_URL_PATH = "urlPath";
    String JSON_ORIGIN_PATH = "originPath";
    String JSON_SERVER_BOOK_SUB_LIST = "serverBookSubList";
    String JSON_RESPONSE = "response";
    String JSON_RESPONSE_CODE = "responseCode";
    String JSON_SERIAL_NUMBER_LIST = "serialNumberList";
    String JSON_NOTICE_LIST = "noticeList";
    String JSON_IS_COMMON = "isCommon";
    String JSON_IS_DOWNLOAD = "isDownload";
    String JSON_ANNOTATION_URL_LIST = "annotationUrlList";
    String JSON_EXTRACT_PATH = "extractPath";
    String JSON_DOWNLOAD_URL = "downloadUrl";
    String JSON_OPTION_YN = "optionYn";
    String JSON_IS_DEFAULT_SHELF = "isDefaultShelf";
    String JSON_BOOK_ITEM = "bookItem";
    String JSON_DRAWING = "drawing";
    String JSON_PROJECT_ID = "projectId";
    String JSON_MENU_NAME = "menuNm";
    String JSON_EXPOSE_STATUS = "exposeStatus";
    String JSON_EXPOSE_START_DATE = "exposeStartDate";
    String JSON_EXPOSE_END_DATE = "exposeEndDate";
    /**
     * Written all in lower case, so a lookup spelled isBookmark would miss it.
     */
    String JSON_IS_BOOKMARK = "isbookmark";
    String JSON_RESULT = "result";
    String JSON_HIGHLIGHT = "highlight";
    String JSON_NOTE_TITLE = "noteTitle";
    String JSON_USER_ACTIVITY_LIST = "userActivityList";
    String JSON_USER_ACTIVITY_LOGS = "userActivityLogs";
    String JSON_MESSAGE_CODE = "messageCode";
    String JSON_START_PAGE_NUMBER = "startPageNumber";
    String JSON_ZINDEX = "zindex";
    String JSON_CONFIG = "config";
    String JSON_BOOK_REF = "bookRef";
    String JSON_BOOK_PROGRESS = "bookProgress";
    String JSON_PAGE_NUMBER = "pageNumber";
    String JSON_HEADERS = "headers";
    String JSON_DTEXT_HEADER = "dtHeader";
    String JSON_DTEXT_BODY = "dtBody";
    String JSON_SHELF_ITEM = "shelfItem";
    String JSON_POBJ = "_pobj";
    /**
     * Written all in upper case; a JSON lookup under any other casing will not find it.
     */
    String JSON_AREA_CODE = "AREACODE";
    String JSON_TIME_STAMP = "timeStamp";
    String JSON_OFFLINE = "offline";
    String JSON_USERDATA_ANNOTATION = "userdataAnnotation";
    String JSON_USERDATA_BOOKSHELF = "userdataBookshelf";
    String JSON_USERDATA_BOOK_LIST = "userdataBooklist";
    String JSON_BOOK_ID_LOWER = "bookid";
    String JSON_SECTION_ID = "sectionId";
    String JSON_VIEWER = "viewer";
    String JSON_LANG = "lang";
    String JSON_TOP = "top";
    String JSON_ATTACHED_FILE_LIST = "attachedFileList";
    String JSON_ATTACHED_FILE_LIST_V2 = "attachedFileListV2";
    String JSON_SHOW_HELP = "showHelp";
    String JSON_ANNOTATION_LIST = "annotationList";
    String JSON_EPUB_ITEM = "epubItem";
    String JSON_EPUB_ITEM_ID = "epubItemId";
    String JSON_EPUB_ITEMS = "epubItems";
    String JSON_DATE = "date";

    /**
     * Each PREF_ value is the app tag text, then ':Pref:', then a word. Changing any of these
     * strings means values stored under the old key are no longer found under the new one.
     */
    String PREF_SAVE_ID = "SmartEduViewer:Pref:SaveId";
    String PREF_USER_ID = "SmartEduViewer:Pref:UserId";
    String PREF_USER_PASSWORD = "SmartEduViewer:Pref:UserPassword";
    String PREF_USER_NAME = "SmartEduViewer:Pref:UserName";
    String PREF_AUTO_LOGIN = "SmartEduViewer:Pref:AutoLogin";
    String PREF_IS_SOCIAL_LOGIN = "SmartEduViewer:Pref:IsSocialLogin";
    String PREF_SOCIAL_DOMAIN = "SmartEduViewer:Pref:SocialDomain";
    String PREF_WEB_TOKEN = "SmartEduViewer:Pref:WebToken";
    String PREF_IS_USER_UPDATED = "SmartEduViewer:Pref:IsUserUpdated";
    String PREF_APP_UID = "SmartEduViewer:Pref:AppUid";
    String PREF_AUTO_UPDATE = "SmartEduViewer:Pref:AutoUpdate";
    String PREF_LAST_NOTICE_SEQ = "SmartEduViewer:Pref:LastNoticeSeq";
    String PREF_SHELF_SORT_MESSAGE = "SmartEduViewer:Pref:ShelfSortMessage";
    String PREF_SERIAL_NUMBER_LIST = "SmartEduViewer:Pref:SerialNumberList";
    String PREF_VIEWER_SETTING_FLIP_SOUND = "SmartEduViewer:Pref:ViewerSettingFlipSound";
    String PREF_VIEWER_SETTING_PAGE_LINE = "SmartEduViewer:Pref:ViewerSettingPageLine";
    String PREF_VIEWER_SETTING_LEFT_RIGHT_PAGE_LINE = "SmartEduViewer:Pref:ViewerSettingLeftRightPageLine";
    String PREF_VIEWER_SETTING_SIMPLE_MODE = "SmartEduViewer:Pref:ViewerSettingSimpleMode";
    String PREF_VIEWER_SETTING_TOUCH_SWIPE = "SmartEduViewer:Pref:ViewerSettingTouchSwipe";
    String PREF_VIEWER_MODE = "SmartEduViewer:Pref:ViewerMode";
    String PREF_WRITE_COLOR = "SmartEduViewer:Pref:WriteColor";
    String PREF_ERASE_WIDTH = "SmartEduViewer:Pref:EraseWidth";
    String PREF_WRITE_WIDTH = "SmartEduViewer:Pref:WriteWidth";
    String PREF_EASY_MENU_ITEM_LIST = "SmartEduViewer:Pref:EasyMenuItemList";

    /**
     * The _A series runs 0 to 9 and then 20 to 23, with no values from 10 to 19.
     */
    int MODE_0_A = 0;
    int MODE_1_A = 1;
    int MODE_2_A = 2;
    int MODE_3_A = 3;
    int MODE_4_A = 4;
    int MODE_5_A = 5;
    int MODE_6_A = 6;
    int MODE_7_A = 7;
    int MODE_8_A = 8;
    int MODE_9_A = 9;
    int MODE_20_A = 20;
    int MODE_21_A = 21;
    int MODE_22_A = 22;
    int MODE_23_A = 23;
    /**
     * MODE_MINUS1_A and MODE_MINUS1_B are both -1. MODE_0_A, MODE_0_B and MODE_0_C are all 0, and
     * the 1 and 2 pairs also match across series. Code cannot tell these apart by value, and any
     * two equal ones in one switch would be a duplicate case label compile error.
     */
    int MODE_MINUS1_A = -1;
    int MODE_MINUS1_B = -1;
    int MODE_0_B = 0;
    int MODE_1_B = 1;
    int MODE_2_B = 2;
    int MODE_0_C = 0;

    String EMPTY_STRING = "";
    /**
     * Every KEY_ value shares the ':Key:' segment, so none equals a PREF_ value even where the
     * last word matches, as SocialDomain does in both groups.
     */
    String KEY_ID = "SmartEduViewer:Key:Id";
    String KEY_PASSWORD = "SmartEduViewer:Key:Password";
    String KEY_SOCIAL_DOMAIN = "SmartEduViewer:Key:SocialDomain";
    String KEY_SOCIAL_WEB_TOKEN = "SmartEduViewer:Key:SocialWebToken";

    String KEY_TIME = "SmartEduViewer:Key:Time";
    String KEY_UUID = "SmartEduViewer:Key:Uuid";

    String KEY_ITEM = "SmartEduViewer:Key:Item";
    String KEY_TYPE = "SmartEduViewer:Key:Type";
    String KEY_POSITION = "SmartEduViewer:Key:Position";
    String KEY_NAME = "SmartEduViewer:Key:Name";
    String KEY_MODE = "SmartEduViewer:Key:Mode";
    String KEY_SEARCH = "SmartEduViewer:Key:Search";
    String KEY_TITLE = "SmartEduViewer:Key:Title";
    String KEY_URL = "SmartEduViewer:Key:Url";
    String KEY_SEQ = "SmartEduViewer:Key:Seq";
    String KEY_MESSAGE = "SmartEduViewer:Key:Message";
    String KEY_BASE_PATH = "SmartEduViewer:Key:BasePath";
    String KEY_FRAGMENT_TYPE = "SmartEduViewer:Key:FragmentType";
    String KEY_COUNT = "SmartEduViewer:Key:Count";
    String KEY_IS_INSTALLED_VER = "SmartEduViewer:Key:IsInstalledVer";
    String KEY_PERCENT = "SmartEduViewer:Key:Percent";
    String KEY_VERSION_CODE = "SmartEduViewer:Key:VersionCode";
    String KEY_PARAM_DATA = "SmartEduViewer:Key:ParamData";

    /**
     * Two distinct values that share the ':ViewerMode:' segment; compare against these exact
     * strings.
     */
    String VIEWER_MODE_GRID = "SmartEduViewer:ViewerMode:Grid";
    String VIEWER_MODE_LIST = "SmartEduViewer:ViewerMode:List";

    /**
     * These are lower-case words, while VALUE_Y and VALUE_N below are single upper-case letters,
     * so 'yes' never equals 'Y' under String.equals.
     */
    String VALUE_YES = "yes";
    String VALUE_NO = "no";

    /**
     * VALUE_Y_LOWER and VALUE_Y differ only in case; equalsIgnoreCase treats them as equal, equals
     * does not.
     */
    String VALUE_Y_LOWER = "y";
    String VALUE_Y = "Y";
    String VALUE_N = "N";

    /**
     * A charset name as a string, in the form taken by String.getBytes(String) and
     * URLEncoder.encode(String, String), which throw UnsupportedEncodingException for an unknown
     * name.
     */
    String CHARSET_UTF8 = "UTF-8";
    /**
     * Two zero characters as a string, not the number 0; '00' and '0' are different strings.
     */
    String DEFAULT_TWO_ZEROS = "00";
}
