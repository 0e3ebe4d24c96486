package com.rensalor.android.ebook.epub.legacy;

/**
 * Bookmark counterpart of IAnnotationMarker, holding one text position instead of a range.
 */
public interface IBookmarkMarker
{
	/**
	 * 해당 북마크 정보 고유의 키값을 반환해야 합니다.
	 */
	public String getMarkerId();
	
	/**
	 * 텍스트 규모의 위치값을 반환합니다.
	 */
	public int getMarkerIndex();
	
	/**
	 * 북마크의 페이지 번호를 반환합니다.
	 */
	public int getPageNum();

	/**
	 * 해당 북마크가 페이지네이션 완료된 후 페이지 번호를 업데이트하기 위한 용도로 이 메소드가 실행됩니다.
	 */
	public void setPageNum(int pageNum);
}
