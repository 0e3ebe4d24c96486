package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookResourceIdentifier;

/**
 * <p>
 * Epub에 대한 resource item 에 대한 정보를 제공해주는 interface
 * </p>
 *
 * @see EBookResourceIdentifier
 */
public interface EpubResourceIdentifier extends EBookResourceIdentifier
{

	/**
	 * epub의 item의 index 값을 반환한다.
	 *
	 * @return index of epub item list
	 */
	int getSpineIndex();

	/**
	 * epub item의 identifier 값을 반환한다.
	 *
	 * @return identifier of epub item
	 */
	String getItemId();

}
