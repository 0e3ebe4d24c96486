package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.DisplayOptions;

/**
 * <p>
 *     인터페이스 : EPUB publication
 * </p>
 *
 * <p>
 *     EPUB publication은 EPUB 관련해서 핵심 정보 및 기능을 담당한다
 * </p>
 */
public interface EpubPublication extends EBook
{

    /**
     * <p>
     *     Get package document name
     * </p>
     * @return Package document name with extension
     */
    String getPackageName();

    /**
     * <p>
     *     return toc name.
     * </p>
     * @return toc name with extension
     */
    String getToc();

    /**
     * <p>
     * Get rendition meta information for current publication
     * </p>
     * @return rendition object with information
     */
    Rendition getRendition();

    /**
     * <p>
     * DisplayOption 가져오기
     * </p>
     * @return displayOption
     */
    DisplayOptions getDisplayOptions();

}
