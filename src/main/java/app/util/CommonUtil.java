package app.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.StringUtils;

/**
 * 공통적으로 사용되는 유틸리티 클래스를 처리한다.
 */
public class CommonUtil {

    /**
     * 현재 시각(ms)을 반환
     */
    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis();
    }
    
    /**
     * .dtext 파일들에 대해 기본적으로 제공되는 root 경로
     */
    public static String getDtextRoot() {
        // Paths end with "/" so the helpers below append without a separator. getDtextSubDir("c1",
        // "img") gives the root plus "c1/img/".
        return Environment.getExternalStorageDirectory() + "/CyberEdu2016/shared/dtext/";
    }
    
    /**
     * dtext 파일구조에 구성되는 기본 폴더명 구조체
     */
    public static String getDtextDir(String contentId) {
        return getDtextRoot() + contentId + "/";
    }
    
    /**
     * 문자열의 끝에서 지정길이만큼의 부분만 "..."을 붙여서 반환합니다.
     */
    public static String getSuffix(String text, int size){
    	if( text.length() <= size ){
    		return text;
    	}else{
    		// Keeps the last size characters after "...": ("abcdef", 3) gives "...def", so the
    		// result is size + 3 long.
    		return StringUtils.startBuilder("...").append(text.substring(text.length()-size, text.length())).toString();
    	}
    }
    
    /**
     * dtext 종류별 하위 폴더명을 리턴한다.
     */
    public static String getDtextSubDir(String contentId, String dtextType) {
        return getDtextDir(contentId) + dtextType + "/";
    }
    
    /**
     * 주어진 날짜를 yyyy.MM.dd 형식의 문자열로 반환한다.
     * 
     * @param d
     *            {@link Date} object
     * @return yyyy.MM.dd 형식의 문자열
     */
    public static SimpleDateFormat dateFormat;

    public static String formatDate(Date d, Context mContext) {
        if (dateFormat == null) {
            synchronized (CommonUtil.class) {
                if (dateFormat == null) {
                    // The locale is read on the first call only; later locale changes do not
                    // affect the cached format.
                    dateFormat = new SimpleDateFormat("yyyy.MM.dd", mContext.getResources()
                            .getConfiguration().locale);
                }
            }
        }

        return dateFormat.format(d);
    }
    
    public static final PorterDuffColorFilter darkenFilter = new PorterDuffColorFilter(0xFF888888, PorterDuff.Mode.DARKEN);
    
    /**
     * darken 필터 적용
     */
	public static void applyDarkenFilter(Drawable picDrawable) {
        picDrawable.setColorFilter(darkenFilter);
    }
    
    /**
     * 주어진 URL 에 대해서 마지막 경로 segment 를 구해서 반환한다.
     */
    public static String getLastPathSegment( String urlString ){
    	List<String> paths = Uri.parse(urlString).getPathSegments();
    	
    	// A URL with no path segments makes this throw IndexOutOfBoundsException.
    	return paths.get(paths.size() - 1);
    }
    
    public static volatile SimpleDateFormat isoDateFormat;
    /**
     * ISO 8601 표준에 따라 생성된 SimpleDateFormat 객체 
     */
    public static SimpleDateFormat getIsoDateFormat() {
    	if (isoDateFormat == null) {
    		synchronized (EpubUtils.class) {
    			if (isoDateFormat == null) {
    				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.KOREA);
    				// UTC so the literal 'Z' suffix matches the printed time.
    				format.setTimeZone(TimeZone.getTimeZone("UTC"));
    				isoDateFormat = format;
    			}
    		}
    	}
    	
    	return isoDateFormat;
    }

    /**
     * 주어진 URL 에 대해서 파일명의 '.' 전까지의 이름을 반환한다.
     */
    public static String getNameBeforeDot( String path ){
    	List<String> paths = Uri.parse(path).getPathSegments();
    	String fileName = paths.get(paths.size() - 1);
    	// Only the text before the first dot is kept: "a.tar.gz" gives "a".
    	String[] elements = fileName.split("\\.");
    	
    	return elements[0];
    }
    
    
    public static String getThirdField(String str){
    	
    	// "a:b:c:d" gives "c". Fewer than three fields throws ArrayIndexOutOfBoundsException.
    	return str.split(":")[2];
    }
}
