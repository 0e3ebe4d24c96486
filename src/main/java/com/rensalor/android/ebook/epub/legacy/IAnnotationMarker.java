package com.rensalor.android.ebook.epub.legacy;

/**
 * Stored annotation over the text range from start to end index. Its page number is refreshed
 * after pagination.
 */
public interface IAnnotationMarker
{
	/**
	 * getBgColor returns this value when the highlight has no background color.
	 */
	public static final String BG_COLOR_NONE = "";
	
	/**
	 * 이 주석정보 고유의 키값을 반환해야 합니다.
	 */
	public String getMarkerId();
	
	/**
	 * 하이라이팅 되어야할 텍스트의 정확한 시작 위치값을 반환합니다.
	 */
	public int getStartIndex();
	
	/**
	 * 하이라이팅 되어야할 텍스트의 정확한 끝 위치값을 반환합니다.
	 */
	public int getEndIndex();

	/**
	 * 주석정보가 가지고 있을 수 있는 페이지 번호를 반환합니다.
	 */
	public int getPageNum();

	/**
	 * 해당 주석이 페이지네이션 완료된 후 페이지 번호를 업데이트하기 위한 용도로 이 메소드가 실행됩니다.
	 */
	public void setPageNum(int pageNum);

	/**
	 * 주석정보에 대응하는 하이라이팅된 텍스트의 배경색상값을 문자열로 반환합니다.
	 */
	public String getBgColor();
	
	/**
	 * 주석 정보가 사용자가 입력한 메모 형태일 경우 true를 반환합니다.
	 */
	public boolean isMemo();
	
	/**
	 * 주석 정보가 녹음 파일 형태일 경우 true를 반환합니다.
	 */
	public boolean isRecord();
}
