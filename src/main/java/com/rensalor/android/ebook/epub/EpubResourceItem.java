package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.epub.model.Rendition;

/**
 * <p>
 * Epub의 resource item에 대한 정보를 갖고 있다.
 * </p>
 *
 * <p>
 * Epub의 resource를 구성하는 item은 Epub의 item과는 다른 개념이다.
 * <br/>하나의 Epub은 여러 종류와 갯수의 resource item으로 구성된다.
 * </p>
 */
public interface EpubResourceItem
{

	/**
	 * epub의 현재 item이 어떤 resource인지 반환한다.
	 */
	String getResourcePath();

	/**
	 * 현재 item의 SMIL과 같은 media overlay를 반환한다.
     */
	String getMediaOverlay();

	/**
	 * 현재 item이 math-ml을 so-called html에 포함하고 있는지 여부를 반환한다.
     */
	boolean hasMathMl();

	/**
	 * Rendition meta information 을 제공함
	 * @return rendition model object
	 */
	Rendition getRendition();

}
