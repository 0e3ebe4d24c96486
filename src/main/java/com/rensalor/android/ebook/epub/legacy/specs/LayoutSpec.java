/*
 * Holds the layout, orientation and spread settings for a book, each as one of the integer
 * constants declared here. The no-argument constructor defaults to reflowable layout with
 * automatic orientation and spread.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class LayoutSpec {

    public static final int LAYOUT_REFLOWABLE = 1;

    public static final int LAYOUT_PRE_PAGINATED = 2;
    
    /**
     * The three groups use separate bit ranges (1 to 2, 16 to 64, 256 to 4096), so no value of one
     * group equals a value of another.
     */
    public static final int ORIENTATION_PORTRAIT = 16;
    public static final int ORIENTATION_LANDSCAPE = 32;
    public static final int ORIENTATION_AUTO = 64;
    

    public static final int SPREAD_NONE = 256;
    
    public static final int SPREAD_PORTRAIT = 512;

    public static final int SPREAD_LANDSCAPE = 1024;

    public static final int SPREAD_BOTH = 2048;

    public static final int SPREAD_AUTO = 4096;

    public int layout;
    public int orientation;
    public int spread;

    public LayoutSpec() {
        layout = LAYOUT_REFLOWABLE;
        orientation = ORIENTATION_AUTO;
        spread = SPREAD_AUTO;
    }

    /**
     * Values are stored as given, with no check that each belongs to its matching group.
     */
    public LayoutSpec(int layout, int orientation, int spread) {
        this.layout = layout;
        this.orientation = orientation;
        this.spread = spread;
    }

    public int getLayout() {
        return layout;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getSpread() {
        return spread;
    }
}
