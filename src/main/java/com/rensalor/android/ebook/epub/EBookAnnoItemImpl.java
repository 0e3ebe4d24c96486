/*
 * Holds one annotation's data in public fields that the EBookAnnotation getters return as is, with
 * setters only for page number, type and color. Two static convToValue overloads turn layout flags
 * or a hyperlink type into int icon codes; they read no instance state.
 */
package com.rensalor.android.ebook.epub;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;

public class EBookAnnoItemImpl implements EBookAnnotation {
	/**
	 * Icon placement codes returned by the three-argument convToValue.
	 */
	public static final int ICON_PLC_REFLOW 				= 0;
	public static final int ICON_PLC_FIXED_SPREAD_NONE 	= 1;
	public static final int ICON_PLC_FIXED_SPREAD_LEFT 	= 2;
	public static final int ICON_PLC_FIXED_SPREAD_RIGHT 	= 3;

	public String id;
	public Type type;
	public String color;
	public int pageNo;
	public String sectionTitle;
	public String selectionText;
	public HyperlinkType hyperlinkType;
	public EBookResourceIdentifier resId;
	public EBookFragmentSelector frgSel;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public String getAnnotationColor() {
		return color;
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

	@Override
	public String getSectionTitle() {
		return sectionTitle;
	}

	@Override
	public String getSelectionText() {
		return selectionText;
	}

	@Override
	public HyperlinkType getHyperlinkType() {
		return hyperlinkType;
	}

	@Override
	public EBookResourceIdentifier getResourceIdentifier() {
		return resId;
	}

	@Override
	public EBookFragmentSelector getFragmentSelector() {
		return frgSel;
	}

	/**
	 * Checks run in order, so reflow wins over fixed layout: (true, true, LEFT) gives 0, (false,
	 * false, LEFT) gives 1, and favouredPlace is read only when isReflow is false and
	 * isFixedLayout is true.
	 */
	public static int convToValue(boolean isReflow, boolean isFixedLayout, PaginatedItem.SpreadPlace favouredPlace) {
		if (isReflow) {
			return ICON_PLC_REFLOW;
		}

		if (!isFixedLayout) {
			return ICON_PLC_FIXED_SPREAD_NONE;
		}

		// Any place other than LEFT, null included, gives code 3.
		return (favouredPlace == PaginatedItem.SpreadPlace.LEFT ? ICON_PLC_FIXED_SPREAD_LEFT : ICON_PLC_FIXED_SPREAD_RIGHT);
	}

	// Maps a hyperlink type to its scrap icon value; null and unknown types map to 1
	public static int convToValue(HyperlinkType hlType) {
		if (hlType == null) {
			return 1;
		}

		switch (hlType) {
		case AUDIO:
			return 0;
		case EXCEL:
			return 2;
		case HWP:
			return 3;
		case IMAGE:
			return 4;
		case PDF:
			return 7;
		case PPT:
			return 8;
		case VIDEO:
			return 6;
		case WEB:
			return 10;
		case WORD:
			return 11;
		default:
			return 1;
		}
	}

	@Override
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Writes the same field that getAnnotationColor returns.
	 */
	@Override
	public void setAnnoationColor(String color) {
		this.color = color;
	}
}
