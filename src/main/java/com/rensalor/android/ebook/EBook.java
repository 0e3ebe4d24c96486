package com.rensalor.android.ebook;

/**
 * 어떠한 형태로든지 간에 표준전자책 엔진에서 처리할 수 있는 전자책을 추상화한 인터페이스<br>
 */
public interface EBook {

    /**
     * 전자책의 타입<br>
     */
    enum EBookType {
        /**
         * ContentsView.open builds a viewer only for DIGITAL_TEXTBOOK and EPUB. ETEXT_30, PDF and
         * ZIPPED_IMAGES get no view and no engine from it.
         */
        DIGITAL_TEXTBOOK,  // 디지털 교과서
        ETEXT_30,          // 텍스트
        EPUB,              // EPUB
        PDF,               // PDF
        ZIPPED_IMAGES      // 이미지 포맷을 압축한 파일
    }

    // 기본 메타 정보

    /**
     * 표준전자책의 전자책 코드 정보<br>
     */
    EBookIdentifier getIdentifier();

    /**
     * 전자책의 타입을 반환<br>
     */
    EBookType getType();

    /**
     * 전자책의 제목을 반환.
     *
     * @return 전자책의 제목
     */
    String getTitle();

    /**
     * 전자책의 저자를 반환.
     *
     * @return 전자책의 저자
     */
    String getCreator();

    /**
     * 전자책의 설명을 반환.
     *
     * @return 전자책의 설명
     */
    String getDescription();

    /**
     * 전자책의 출판일자를 반환.
     *
     * @return 출판일자
     */
    String getCreated();

    /**
     * 전자책의 개정일자를 반환.
     *
     * @return 개정일자
     */
    String getModified();

    /**
     * 출판일자 및 개정일자로 비교해서 현재 객체가 파라미터로 넘어오는 전자책 객체에 비해서 최신인지 확인.
     *
     * @return 전자책 객체에 비해 최신인 경우 0이상
     */
    int compareModifiedTo(EBook anotherBook);

    /**
     * 전자책의 출판사 이름을 반환.
     *
     * @return 전자책의 출판사 이름
     */
    String getPublisher();

    /**
     * 전자책의 과목명을 반환.
     *
     * @return 전자책의 과목명
     */
    String getSubject();

    /**
     * 전자책의 표지 이미지의 로컬 경로를 반환.
     *
     * @return 전자책의 표지 이미지의 로컬 경로
     */
    String getCoverImage();
}
