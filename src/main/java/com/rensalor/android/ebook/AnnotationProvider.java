package com.rensalor.android.ebook;

import java.util.List;

/**
 * 일반화된 주석 데이터 공급자의 인터페이스
 */
public interface AnnotationProvider {

    /**
     * 리소스에 등록된 주석을 반환한다.
     *
     * @param resId 주석을 요청하는 리소스의 ID
     * @return 등록된 주석
     */
    List<EBookAnnotation> getAnnotationList(EBookResourceIdentifier resId);

    /**
     * 요청한 페이지에 설정된 주석을 반환한다.
     *
     * @param pageNo 주석을 요청하는 페이지 번호
     * @return 등록된 주석
     */
    List<EBookAnnotation> getAnnotationList(int pageNo);

    /**
     * 특정 주석을 반환한다.
     *
     * @param annotationId 주석의 ID
     * @return 주석의 ID에 해당하는 주석
     */
    EBookAnnotation getAnnotation(String annotationId);

    /**
     * List에 들어있는 주석들을 반영한다.
     *
     * @param resId 주석이 등록될 리소스의 ID
     * @param list 적용할 주석
     */
    void apply(EBookResourceIdentifier resId, List<EBookAnnotation> list);
}
