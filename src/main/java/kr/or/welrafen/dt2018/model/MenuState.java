/*
 * Holds one menu entry's index, label and selected flag, and defines the string ids that name each
 * menu action.
 */
package kr.or.welrafen.dt2018.model;

public class MenuState {
    /**
     * index, label and selected start as 0, null and false; nothing here ties index to the id
     * constants.
     */
    public int index;
    public String label;
    public boolean selected;

    public static final String MY_LIBRARY = "my_library";   // 나의 서가
    public static final String TOC = "toc";   // 목차보기
    public static final String DATABOX = "databox";   // 데이터박스
    public static final String SYNC = "sync";   // 동기화
    public static final String NOTE = "note";   // 필기(메모)
    public static final String DRAWING = "drawing";
    public static final String ZOOM_IN = "zoom_in";
    public static final String ZOOM_OUT = "zoom_out";
    public static final String PAGE_TYPE = "page_type";
    public static final String MEMO_SLIDE = "memo_slide";
    public static final String CAPTURE = "capture";
    public static final String FULL_SCREEN = "full_screen";
    public static final String NAVERDIC_SEARCH = "naverdic_search";
    public static final String EDUNET_SEARCH = "edunet_search";
    public static final String SEARCH = "search";   // 검색
    public static final String COMMUNITY = "community";
    public static final String PRINT = "print";   // 인쇄
    public static final String HELP = "help";   // 도움말
    public static final String EDUNET_RECOMM = "edunet_recomm";
    public static final String SHARE_WE = "share_we";
    public static final String SETTING = "setting";   // 설정

    /**
     * Repeats the MY_LIBRARY and SETTING values as literals, so changing either constant's value
     * also means changing this array.
     */
    public static final String[] DEFAULT_MENU_IDS = {"my_library", "setting"};

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }
}
