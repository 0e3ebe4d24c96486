/*
 * Shared viewer constants: string keys for menu items, integer codes for settings (101–105) and
 * menus (201–217), server host and URL strings, and directory and page names. Two lookups turn a
 * code into its preference key or its menu key. Any code a lookup does not handle yields an empty
 * string.
 */
package kr.or.welrafen.dt2018;

import android.os.Build;

public class ViewerConstants {

	// ============================================
	// Menu Keys
	// ============================================

	public static final String MY_LIBRARY = "my_library";
	/**
	 * getMenuKey returns these keys for the matching codes; OPEN_BROWSER, SWIPE, WEDORANG_SHARE,
	 * SETTING, SUB_PREV_HISTORY, SUB_NEXT_HISTORY and NONE have no code there.
	 */
	public static final String TOC = "toc";
	public static final String DATABOX = "databox";
	public static final String SYNC = "sync";
	public static final String NOTE = "note";
	public static final String DRAWING = "drawing";
	public static final String PAGE_TYPE = "page_type";
	public static final String MEMO_SLIDE = "memo_slide";
	public static final String SEARCH = "search";
	public static final String COMMUNITY = "community";
	public static final String PRINT = "print";
	public static final String HELP = "help";
	public static final String ZOOM_IN = "zoom_in";
	public static final String ZOOM_OUT = "zoom_out";
	public static final String THUMBNAIL = "thumbnail";
	public static final String OPEN_BROWSER = "open_browser";
	public static final String CONTENTS_ARVR = "contents_arvr";
	public static final String SWIPE = "swipe";
	public static final String WEDORANG_SHARE = "wedorang_share";
	public static final String SETTING = "setting";
	public static final String PAGE_HISTORY = "page_history";
	public static final String SUB_PREV_HISTORY = "sub_prev_history";
	public static final String SUB_NEXT_HISTORY = "sub_next_history";
	public static final String NONE = "none";

	// ============================================
	// Custom Constants
	// ============================================

	public static final boolean IS_TEST_MODE = false;

	/**
	 * IS_ENABLED and IS_DISABLED are plain true and false aliases.
	 */
	public static final boolean IS_ENABLED = true;

	public static final boolean IS_DISABLED = false;

	/**
	 * Evaluated once at class load; true on devices below API level 24 (Android N).
	 */
	public static final boolean IS_LEGACY_ANDROID =
			android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N;

	/**
	 * Setting codes run from 101 to 105 and are turned into preference keys by
	 * getSettingPreferenceKey; host and URL strings are interleaved between them.
	 */
	public static final int SETTING_TOUCH_SWIPE_CODE = 101;

	public static final String DEV_SERVER_URL = "http://192.168.219.83:3000";

	public static final int SETTING_FLIP_SOUND_CODE = 102;

	public static final String STAPI4_URL = "http://stapi4.learning.example";

	public static final int SETTING_PAGE_LINE_CODE = 103;

	public static final String STAPI2_URL = "http://stapi2.learning.example";

	public static final int SETTING_LEFT_RIGHT_PAGE_LINE_CODE = 104;

	public static final String RANG4_HOST = "rang4.learning.example";

	public static final int SETTING_SIMPLE_MODE_CODE = 105;

	public static final String RANG_HOST = "rang.learning.example";

	/**
	 * Menu codes run from 201 to 217, each mapped back to one menu key by getMenuKey.
	 */
	public static final int MY_LIBRARY_CODE = 201;

	public static final String STSSO4_HOST = "stsso4.learning.example";

	public static final int TOC_CODE = 202;

	public static final String STSSO2_HOST = "stsso2.learning.example";

	public static final int DATABOX_CODE = 203;

	public static final String ST4_HOST = "st4.learning.example";

	public static final int SYNC_CODE = 204;

	public static final String ST_HOST = "st.learning.example";

	public static final int NOTE_CODE = 205;

	public static final String STAPI2_URL_HTTPS = "https://stapi2.learning.example";

	public static final int DRAWING_CODE = 206;

	public static final String RANG_HOST_PROD = "rang.learning.example";

	public static final int PAGE_TYPE_CODE = 207;

	public static final String WEBDT_HOST = "webdt.learning.example";

	public static final int MEMO_SLIDE_CODE = 208;

	public static final String STSSO2_HOST_PROD = "stsso2.learning.example";

	public static final int SEARCH_CODE = 209;

	public static final String ST_HOST_PROD = "st.learning.example";

	public static final int COMMUNITY_CODE = 210;

	public static final String CLS_HOST = "cls.learning.example";

	public static final int PRINT_CODE = 211;

	public static final String ONSCHOOL_HOST = "onschool.learning.example";

	public static final int HELP_CODE = 212;

	public static final String API_PATH = "/dtp/api";

	public static final int ZOOM_IN_CODE = 213;

	public static final int ZOOM_OUT_CODE = 214;

	public static final int THUMBNAIL_CODE = 215;

	public static final int PAGE_HISTORY_CODE = 216;

	public static final String BOOKSHELF_TAG = "DT2018_MyBookshelf";

	public static final int CONTENTS_ARVR_CODE = 217;

	public static final String WEBVIEWER_DIR = "WebviewerK";

	public static final String INDEX_PAGE = "index.html";

	public static final String INDEX_PAGE_ALT = "index.html";

	public static final String DT2018_DIR = "dt2018";

	public static final String SOCIAL_LOGIN_DIR = "social_login";

	// ============================================
	// Custom Methods
	// ============================================

	public static String getSettingPreferenceKey(int code) {
		// Maps a setting code to its stored preference key, e.g. 103 gives the
		// ViewerSettingPageLine key; any other code, including every menu code, returns an empty
		// string.
		switch (code) {
			case SETTING_TOUCH_SWIPE_CODE:
				return "SmartEduViewer:Pref:ViewerSettingTouchSwipe";
			case SETTING_FLIP_SOUND_CODE:
				return "SmartEduViewer:Pref:ViewerSettingFlipSound";
			case SETTING_PAGE_LINE_CODE:
				return "SmartEduViewer:Pref:ViewerSettingPageLine";
			case SETTING_LEFT_RIGHT_PAGE_LINE_CODE:
				return "SmartEduViewer:Pref:ViewerSettingLeftRightPageLine";
			case SETTING_SIMPLE_MODE_CODE:
				return "SmartEduViewer:Pref:ViewerSettingSimpleMode";
			default:
				return "";
		}
	}

	public static String getMenuKey(int code) {
		// Each menu code returns its key constant, e.g. 213 gives zoom_in and 217 gives
		// contents_arvr; codes outside 201–217 return an empty string.
		switch (code) {
			case MY_LIBRARY_CODE:
				return MY_LIBRARY;
			case TOC_CODE:
				return TOC;
			case DATABOX_CODE:
				return DATABOX;
			case SYNC_CODE:
				return SYNC;
			case NOTE_CODE:
				return NOTE;
			case DRAWING_CODE:
				return DRAWING;
			case PAGE_TYPE_CODE:
				return PAGE_TYPE;
			case MEMO_SLIDE_CODE:
				return MEMO_SLIDE;
			case SEARCH_CODE:
				return SEARCH;
			case COMMUNITY_CODE:
				return COMMUNITY;
			case PRINT_CODE:
				return PRINT;
			case HELP_CODE:
				return HELP;
			case ZOOM_IN_CODE:
				return ZOOM_IN;
			case ZOOM_OUT_CODE:
				return ZOOM_OUT;
			case THUMBNAIL_CODE:
				return THUMBNAIL;
			case PAGE_HISTORY_CODE:
				return PAGE_HISTORY;
			case CONTENTS_ARVR_CODE:
				return CONTENTS_ARVR;
			default:
				return "";
		}
	}

}
