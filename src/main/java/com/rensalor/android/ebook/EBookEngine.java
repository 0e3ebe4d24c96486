package com.rensalor.android.ebook;

import android.graphics.Rect;

import com.rensalor.android.ebook.epub.EpubWebViewInterface;
import com.rensalor.android.ebook.epub.MatchItem;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;

import java.util.List;

/**
 * 실제 표준전자책에 대한 렌더링 및 인터랙션을 담당하는 엔진의 인터페이스<br>
 */
public interface EBookEngine {

    /**
     * 콘텐츠의 썸네일 이미지를 추출하는 프로세스가 완료되었을 때 사용하는 이벤트 리스너<br>
     */
    interface ThumbnailListener {
        /**
         * 썸네일이 추출된 뒤 호출
         *
         * @param pageNo 썸네일이 추출된 페이지 번호
         * @param path   썸네일 이미지 파일의 경로
         */
        void onExtractComplete(int pageNo, String path);
    }

    /**
     * 주석을 편집(등록, 변경, 삭제 등)하는 프로세스가 완료되었을 때 사용하는 이벤트 리스너<br>
     */
    interface AnnotationListener {
        /**
         * 작업이 완료된 뒤 호출
         *
         * @param annotation 생성 또는 변경된 주석
         * @param status     작업의 성공여부
         */
        void onAnnotationComplete(EBookAnnotation annotation, boolean status);
    }

    /**
     * 전자책 엔진에 의해 주석을 조회하여 UI 상에 표시하기 위한 주석 공급자를 등록한다.
     *
     * @param provider 등록할 주석 공급자
     */
    public void setAnnotationProvider(AnnotationProvider provider);

    /**
     * 엔진 클라이언트를 등록한다.
     *
     * @param client 등록할 엔진 클라이언트
     */
    public void setClient(EBookEngineClient client);

    /**
     * 화면 갱신을 막고 싶을 때 호출하는 함수
     *
     * @param drawable
     */
    public void setDrawable(boolean drawable);

    /**
     * 표준전자책 콘텐츠의 목차를 조회하여 반환하는 메서드<br>
     *
     * @return 표준전자책 목차 정보
     */
    public NavInfo getNavInfo();

    /**
     * 엔진에 포함된 리소스 파일의 경로를 반환하는 메서드<br>
     *
     * @param resId 콘텐츠의 식별자
     * @return 리소스 파일의 경로
     */
    public String getPackagePath(EBookResourceIdentifier resId);

    /**
     * <p>콘텐츠의 페이지 정보를 조회.</p>
     *
     * @return 표준전자책 콘텐츠의 페이지 번호 정보 객체
     */
    public EBookPageInfo getPageInfo(EBookResourceIdentifier resId, EBookFragmentSelector frgSel);

    /**
     * 해당 쪽번호에 대한 페이지 정보를 조회하는 메서드<br>
     *
     * @param pageNo 대상 페이지 번호
     * @return 페이지 정보 객체
     */
    public EBookPageInfo getPageInfo(int pageNo);

    /**
     * 해당 쪽번호에 대한 리소스의 식별자를 반환하는 메서드<br>
     *
     * @return 해당 페이지에 대한 식별자 객체
     */
    public EBookResourceIdentifier getResIdByPage(int pageNo);

    /**
     * 해당 쪽번호에 대한 프래그먼트 셀렉터를 반환하는 메서드<br>
     *
     * @return 해당 페이지에 대한 프래그먼트 셀렉터
     */
    public EBookFragmentSelector getFrgSelByPage(int pageNo);

    /**
     * 매니페스트 내에서 콘텐츠 리소스의 결합 갯수를 반환하는 메서드<br>
     *
     * @return 콘텐츠 리소스의 결합 갯수
     */
    public int getItemCount();

    /**
     * 현재 아이템의 index 값을 반환하는 메서드<br>
     *
     * @return 현재 아이템의 index
     */
    public int getCurrentItemIndex();

    /**
     * 해당 아이템 index에 대한 페이지 번호를 반환하는 메서드<br>
     *
     * @param itemIndex 대상 아이템 index
     * @return 페이지 번호
     */
    public int getPageNo(int itemIndex);

    /**
     * 전체 쪽수를 반환하는 메서드<br>
     *
     * @return 전체 쪽수
     */
    public int getPageCount();

    /**
     * 표지 등 본문 이전의 부차적 페이지 갯수<br>
     *
     * @return 부차적 페이지 갯수
     */
    public int getIntroPageCount();

    /**
     * 시작 페이지 번호 조회<br>
     *
     * @return 시작 페이지 번호
     */
    public int getStartPageNumber();

    /**
     * 스프레드 보기 여부를 설정
     *
     * @param supply 스프레드 보기 여부
     */
    public void setSupplySpread(boolean supply);

    /**
     * 주어진 페이지로 이동한다.<br>
     *
     * @param pageNo
     * @return 성공한 경우 true
     */
    public boolean goToPage(int pageNo);

    /**
     * 북마크를 추가한다.<br>
     *
     * @return 추가한 북마크 주석
     */
    public EBookAnnotation setBookmark();

    /**
     * 북마크가 설정되어 있는지 체크한다.<br>
     *
     * @return 북마크가 설정되어 있으면 true 반환
     */
    public boolean isBookmarkSet();

    /**
     * 주어진 북마크를 제거한다.<br>
     *
     * @param annotation 삭제할 북마크
     */
    public boolean deleteBookmark(EBookAnnotation annotation);

    /**
     * 줌 모드를 전환한다.<br>
     */
    public void toggleZoomMode();

    /**
     * 미디어 오버레이 유무를 반환하는 메서드.<br>
     *
     * @return 문서 내 미디어 오버레이 유무
     */
    public boolean isExistMediaOverlay();

    /**
     * 원하는 resource 로 이동하는 함수
     *
     * @return 이동 성공 여부
     */
    public boolean goTo(EBookResourceIdentifier resId, EBookFragmentSelector frgSel);

    public void findMultiMediaTag();

    /**
     * 전체 화면 비디오를 숨긴다.
     */
    public void hideFullScreenVideo();

    /**
     * 다음 페이지로 이동한다.
     *
     * @return 이동 성공 여부
     */
    public boolean goToNext();

    /**
     * 이전 페이지로 이동한다.
     *
     * @return 이동 성공 여부
     */
    public boolean goToPrev();

    /**
     * 검색내용 하이라이팅 및 포커스 기능을 엔진 사용자가 직접 제어할 수 있는 API
     *
     * @param keyword 검색 키워드
     */
    public void findAll(String keyword);

    /**
     * findNext and findPrev take the keyword again instead of reusing the one given to findAll.
     */
    public void findNext(String keyword);

    public void findPrev(String keyword);

    // 표준전자책의 주석 [[

    /**
     * 주석을 생성한다.<br>
     *
     * @param type     주석의 타입
     * @param color    주석의 색상
     * @param data     주석 데이터
     * @param listener 주석 편집에 대한 결과를 담은 리스너
     */
    public void createAnnotation(EBookAnnotation.Type type, String color, Object data,
                                 AnnotationListener listener);

    /**
     * 주석을 갱신한다.<br>
     *
     * @param annotation 선택 범위를 포함한 주석
     * @param listener   주석 편집에 대한 결과를 담은 리스너
     */
    public void updateAnnotation(EBookAnnotation annotation, AnnotationListener listener);

    /**
     * 주석을 제거한다.<br>
     *
     * @param annotation 선택 범위를 포함한 주석
     * @param listener   주석 편집에 대한 결과를 담은 리스너
     */
    public void deleteAnnotation(EBookAnnotation annotation, AnnotationListener listener);

    /**
     * 드로잉을 모두 지운다.<br>
     */
    public void clearDrawings();

    /**
     * 설정된 모든 주석을 다시 반영한다.<br>
     */
    public void reloadAnnotations();

    // ]]

    // 드로잉 관련 기능 [[

    /**
     * DrawingMode 설정<br>
     *
     * @param drawingMode 드로잉 모드
     */
    public void setDrawingMode(EpubWebViewInterface.DrawingMode drawingMode);

    /**
     * Counterpart of setDrawingMode. Omitting public changes nothing, since interface members are
     * implicitly public.
     */
    EpubWebViewInterface.DrawingMode getDrawingMode();

    /**
     * 드로잉 주석 목록을 반환한다.
     */
    public List<EBookAnnotation> getDrawing();

    /**
     * DRAWING Line Color 설정 (색상)<br>
     *
     * @param strokeColor 선 색상
     */
    public void setDrawingStrokeColor(int strokeColor);

    /**
     * DRAWING Line Thickness 설정<br>
     *
     * @param strokeWidth 선 굵기
     */
    public void setDrawingStrokeWidth(int strokeWidth);

    public void clearSelection();

    /**
     * 원하는 search entry element 로 이동하는 함수<br>
     *
     * @return 이동 성공 여부
     */
    public boolean goToMatchItem(MatchItem target);

    // ]]

    /**
     * 모든 책갈피를 제거한다.<br>
     */
    public String[] clearBookmark();

    public void onDestroy();

    public void onCloseEngine();

    /**
     * The thumbnail's file path is delivered through listener.onExtractComplete together with
     * pageNo, not through the return value.
     */
    public boolean extractThumbnail(int pageNo, String subpath, Rect size, ThumbnailListener listener);

    public boolean isPaginated();

    /**
     * Page-number overload of goTo. ContentsView uses only the resource-identifier overload, and
     * only after the adapter has loaded.
     */
    public boolean goTo(int pageNo);
}
