package com.rensalor.android.ebook;

import android.graphics.Rect;

/**
 * A text selection on a page: its rectangles and its text.
 */
public interface SelectionInfo {

    Rect getBoundingRect();

    Rect getFirstRect();

    Rect getLastRect();

    String getText();
}
