/*
 * Maps each HyperlinkType ordinal to a fixed case number from 1 to 9 (AUDIO 1 through WEB 9), so a
 * switch on caseByOrdinal[type.ordinal()] depends on constant names rather than ordinals. The
 * array is sized to the enum, and types not listed keep 0. Each assignment sits in its own try, so
 * a NoSuchFieldError for a constant missing from the enum at run time skips only that entry.
 */
package app.annotation.view;

import com.rensalor.android.ebook.EBookAnnotation;

/**
 * Maps hyperlink types to switch case indices.
 */
public class HyperlinkTypeSwitchMap {

    public static final int[] caseByOrdinal = new int[EBookAnnotation.HyperlinkType.values().length];

    static {
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.AUDIO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.VIDEO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.PDF.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.EXCEL.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.HWP.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.PPT.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.WORD.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseByOrdinal[EBookAnnotation.HyperlinkType.WEB.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
    }
}
