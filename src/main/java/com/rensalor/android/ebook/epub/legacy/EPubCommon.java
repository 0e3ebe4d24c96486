/*
 * Shared constants for the EPUB code: relative storage directories, preference and extra keys that
 * all share the "In3EPub" prefix, distinct integer codes for loading, menu and delete events, a
 * result code, and the string values for bookshelf display types and layout modes.
 */
package com.rensalor.android.ebook.epub.legacy;

public interface EPubCommon
{
	String BOOKS_DIR = "InCubeTech/.in3tech_ebook_repository";
	String IMPORT_FILE_DIR = "InCubeTech/Books";
	
	String PREF_KEY_BOOKSHELF_LIST_SORT = "In3EPub:Pref:BookshelfListSort";
	String PREF_KEY_BOOKSHELF_TYPE = "In3EPub:Pref:BookshelfType";
	
	String TAG = "In3EPub";
	String KEY_PAGE = "In3EPub:Page";
	String KEY_DIR = "In3EPub:Directory";
	String KEY_ID = "In3EPub:Id";
	String KEY_FONTSIZE = "In3EPub:FontSize";
	String KEY_FONTFAMILY = "In3EPub:FontFamily";
	String KEY_POSITION = "In3EPub:Position";
	String KEY_ITEM = "In3EPub:Item";
	
	String PREF_KEY_AUTO_LOGIN = "In3EPub:Pref:AutoLogin";
	
	String PREF_KEY_FONT = "In3EPub:Pref:Font";
	String PREF_KEY_FONT_SIZE = "In3EPub:Pref:FontSize";
	String PREF_KEY_INSTALLED = "In3EPub:Pref:Installed";
	String PREF_KEY_DO_SAVE = "In3EPub:Pref:DoSave";
	String PREF_KEY_SAVED_ID = "In3EPub:Pref:SavedId";
	String PREF_KEY_PEN_STROKE_COLOR = "In3EPub:Pref:PenStrokeColor";
	String PREF_KEY_HIGHLIGHT_COLOR = "In3EPub:Pref:HighlightColor";
	String PREF_KEY_PEN_STROKE_WIDTH = "In3EPub:Pref:PenStrokeWidth";
	
	/**
	 * The codes 0 through 5 are distinct, so a receiver can switch on them without any two cases
	 * overlapping.
	 */
	int HANDLE_EBOOK_LOADING_START = 0;
	int HANDLE_EBOOK_LOADING_SUCCESS = 1;
	int HANDLE_EBOOK_LOADING_FAIL = 2;
	int HANDLE_SHOW_VIEWER_MENU = 3;
	int HANDLE_HIDE_VIEWER_MENU = 4;
	int HANDLE_EBOOK_DELETE = 5;
	
	/**
	 * A negative value keeps this code apart from the non-negative message codes above.
	 */
	int RESULT_DELETE = -2;

	String TYPE_LIST = "list";
	String TYPE_GRID = "grid";
	
	String MODE_FIXED = "fixed";
	String MODE_REFLOW = "reflow";
}
