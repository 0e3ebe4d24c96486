/*
 * Classifies a book identifier string. URN forms are split by EpubUtils.parseUrn, and the first
 * part, compared case-insensitively, selects UUID, ISBN or unknown type. Other strings become
 * NON_URN_VALUE with no type value.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookIdentifier;
import com.rensalor.android.ebook.epub.util.EpubUtils;

public class EpubIdentifier implements EBookIdentifier {
	public static final String TYPE_UUID = "uuid";		// [rfc4122]
	public static final String TYPE_ISBN = "isbn";		// [ISBN]
	
	public IdentifierType type;
	public String typeValue;
	public String id;
	
	public EpubIdentifier(String id) {
		if (EpubUtils.isUrnForm(id)) {
			String[] stringArr = EpubUtils.parseUrn(id);
			this.typeValue = stringArr[0];
			this.id = id;
			this.type = TYPE_UUID.equalsIgnoreCase(this.typeValue)
					? IdentifierType.UUID 
					:  TYPE_ISBN.equalsIgnoreCase(typeValue)
						? IdentifierType.ISBN
						: IdentifierType.UNKNOWN_TYPE;
		} else {
			this.type = IdentifierType.NON_URN_VALUE;
			this.id =  id;
		}
	}
	
	@Override
	public IdentifierType getType() {
		return type;
	}

	@Override
	public String getTypeValue() {
		return typeValue;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * A non-URN other compares ids only. An unknown-type identifier also needs a case-insensitive
	 * type-value match. Otherwise both type and id must match.
	 */
	@Override
	public boolean compareTo(EBookIdentifier another) {
		if (another.getType() == IdentifierType.NON_URN_VALUE) {
			return this.id.equals(another.getId());
		} else if (this.type == IdentifierType.UNKNOWN_TYPE) {
			return this.typeValue.equalsIgnoreCase(another.getTypeValue())
					&& this.id.equals(another.getId());
		} else {
			return this.type == another.getType() && this.id.equals(another.getId());
		}
	}

}
