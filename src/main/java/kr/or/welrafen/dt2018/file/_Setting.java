package kr.or.welrafen.dt2018.file;

/**
 * Paths relative to a base directory chosen by the caller. Each user's files sit under PATH_USER +
 * userId.
 */
public class _Setting {
    //에듀뷰어용 sdcard 경로
    public static final String PATH = "/DTBook/";
    //책 data 경로
    public static final String PATH_DTEXT = PATH + "DtextBook/";
    public static final String PATH_DTEXT_BOOKLIST = PATH_DTEXT + "BookList.json";
    //사용자 정보 data 경로
    public static final String PATH_USER = PATH + "UserData/";
    public static final String PATH_USERDATA_ONLY = "/UserData/";
    // 임시용파일 저장경로
    public static final String PATH_TEMP = PATH + "UserData/Temp/";
}
