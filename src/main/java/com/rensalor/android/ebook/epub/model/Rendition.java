package com.rensalor.android.ebook.epub.model;

/**
 * Rendering system에 컨텐츠를 어떻게 포맷할 지에 대한 도움말을 제공한다.
 * {@link Layout},{@link Orientation},{@link Spread} 정보를 제공한다.
 */
public class Rendition  {

    public enum Layout {
        REFLOWABLE,
        PRE_PAGINATED
    }

    /**
     * 컨텐츠를 펼침 방향을 설정함
     * 현재는 portraite, landscape(left to right) 만 지원
     * <p>
     * default : {@link #AUTO}
     */
    public enum Orientation {
        LANDSCAPE,
        PORTRAIT,
        AUTO
    }

    /**
     * 컨텐츠의 content가 하나의 페이지에 다 표시됨 vs 여러 개의 페이지에 표시됨을 제어함
     * <p>
     * legal values
     * auto : 기본값 //
     * landscape : 두 개의 페이지에 표시되어야 함 //
     * portrait : 한 개의 페이지에 표시되어야 함 //
     * both : 두 개의 페이지 또는 한 개의 페이지에 표시 //
     * none : 두 개의 페이지 또는 한 개의 페이지에 표시되어서는 안됨
     * <p>
     * default : {@link #AUTO}
     */
    public enum Spread {
        NONE,
        LANDSCAPE,
        PORTRAIT,
        BOTH,
        AUTO
    }

    public Layout layout = Layout.REFLOWABLE;
    public Orientation orientation = Orientation.AUTO;
    public Spread spread = Spread.AUTO;

    public Rendition() {
    }

    public Rendition(Layout layout, Orientation orientation, Spread spread) {

        // Values are stored as given, so null is possible here, unlike with the string
        // constructor.
        this.layout = layout;
        this.orientation = orientation;
        this.spread = spread;
    }

    public Rendition(String layout, String orientation, String spread) {

        // Each parser falls back to its default for null or unknown input.
        this.layout = parseLayout(layout);
        this.orientation = parseOrientation(orientation);
        this.spread = parseSpread(spread);
    }

    public static Layout parseLayout(String value) {

        // Matching is exact and case-sensitive: "Pre-Paginated" gives REFLOWABLE.
        if ("pre-paginated".equals(value)) {

            return Layout.PRE_PAGINATED;

        } else {

            return Layout.REFLOWABLE;
        }
    }

    public static Orientation parseOrientation(String value) {

        // "Landscape" or "auto" both give AUTO.
        if ("landscape".equals(value)) {

            return Orientation.LANDSCAPE;

        } else if ("portrait".equals(value)) {

            return Orientation.PORTRAIT;

        } else {

            return Orientation.AUTO;
        }
    }

    public static Spread parseSpread(String value) {

        // The word "landscape" maps to a different enum here than in parseOrientation; "auto" is
        // taken by the final branch.
        if ("none".equals(value)) {

            return Spread.NONE;

        } else if ("landscape".equals(value)) {

            return Spread.LANDSCAPE;

        } else if ("portrait".equals(value)) {

            return Spread.PORTRAIT;

        } else if ("both".equals(value)) {

            return Spread.BOTH;

        } else {

            return Spread.AUTO;
        }
    }

    public Layout getLayout() {
        return layout;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public Spread getSpread() {
        return spread;
    }
}
