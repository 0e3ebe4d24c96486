package com.rensalor.android.ebook;

import java.io.File;

/**
 * 전자책 소스로부터 전자책을 빌드하는 인터페이스<br>
 */
public interface EBookBuilder {

    /**
     * 빌더가 처리할 전자책의 타입을 반환<br>
     *
     * @return 전자책의 타입
     */
    EBook.EBookType getType();

    /**
     * 파라미터에 해당하는 파일이 전자책 클래스로 공급하기에 적합한 파일 형태인지 확인하는 메서드<br>
     *
     * @param file 빌드할 전자책 소스의 파일 객체
     * @return 적합한 형태이면 true, 그렇지 않으면 false
     */
    boolean isProperSource(File file);

    /**
     * 전자책 소스로부터 전자책 객체를 빌드해서 반환하는 메서드<br>
     *
     * @param file 빌드할 전자책 소스의 파일 객체
     * @return 소스로부터 로딩한 전자책 객체
     */
    EBook load(File file);
}
