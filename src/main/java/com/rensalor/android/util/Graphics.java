package com.rensalor.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for drawing.
 */
public class Graphics {

	/** The dip value in pixels on this context's display. */
	public static float convDipToPx(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
