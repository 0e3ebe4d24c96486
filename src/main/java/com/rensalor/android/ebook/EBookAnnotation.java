package com.rensalor.android.ebook;

/**
 * 표준전자책 주석을 기술한 인터페이스
 */
public interface EBookAnnotation {

    /**
     * 주석의 고유 식별자를 반환.
     *
     * @return 주석의 고유 식별자
     */
    String getId();

    /**
     * 선택한 주석이 적용된 페이지 번호
     *
     * @return 페이지 번호
     */
    int getPageNo();

    /**
     * 선택한 주석이 적용된 페이지 번호 설정
     *
     * @param pageNo 설정할 페이지 번호
     */
    void setPageNo(int pageNo);

    /**
     * 선택한 주석이 적용된 리소스의 식별자
     *
     * @return 리소스 식별자
     */
    EBookResourceIdentifier getResourceIdentifier();

    /**
     * 선택한 주석이 적용된 리소스에 포함된 절(Section)의 (대)제목 또는 목차명
     *
     * @return 절(Section)의 (대)제목 또는 목차명
     */
    String getSectionTitle();

    /**
     * 선택한 주석의 색상
     *
     * @return 색상코드
     */
    String getAnnotationColor();

    /**
     * 선택한 주석의 색상 설정
     *
     * @param annotationColor 설정할 색상코드
     */
    void setAnnoationColor(String annotationColor);

    /**
     * 주석의 타입
     *
     * @return 타입
     */
    Type getType();

    /**
     * 주석의 타입 설정
     *
     * @param type 타입
     */
    void setType(Type type);

    /**
     * 선택한 주석에 의해 선택되어 있는 텍스트의 문자열
     *
     * @return 주석에 포함된 텍스트 문자열
     */
    String getSelectionText();

    /**
     * 프래그먼트 셀렉터 반환
     *
     * @return 프래그먼트 셀렉터
     */
    EBookFragmentSelector getFragmentSelector();

    /**
     * 하이퍼링크의 타입
     *
     * @return 타입
     */
    HyperlinkType getHyperlinkType();

    /**
     * 주석의 타입<br>
     * <p>
     * 북마크, 하이라이팅, 메모, 드로잉, 녹음, 하이퍼링크, 필기노트 등으로 표기된다.
     */
    enum Type {
        /**
         * Passed to createAnnotation and stored per annotation through setType. INPUTDATA is not
         * among the kinds named in the description above.
         */
        BOOKMARK,
        HIGHLIGHT,
        MEMO,
        DRAWING,
        RECORD,
        HYPERLINK,
        NOTE,
        INPUTDATA
    }

    /**
     * 주석 메뉴 선택시에 대한 반응을 분류한다.<br>
     */
    enum Action {
        /**
         * These describe what to do when an annotation's menu entry is chosen: open it, modify it
         * or delete it.
         */
        OPEN,
        MODIFY,
        DELETE
    }

    /**
     * 하이퍼링크 타입
     */
    enum HyperlinkType {
        /**
         * EXCEL, HWP, PPT and WORD are document-file link kinds alongside PDF. ETC covers any link
         * target not listed.
         */
        WEB,      // 웹 페이지 링크
        AUDIO,    // 오디오 파일 링크
        IMAGE,    // 이미지 파일 링크
        VIDEO,    // 비디오 파일 링크
        PDF,      // PDF 파일 링크
        EXCEL,
        HWP,
        PPT,
        WORD,
        ETC       // 그 외
    }
}
