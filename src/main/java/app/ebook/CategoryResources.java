/*
 * Maps subject names to an icon drawable and a background color resource through two static
 * tables, which the static initializer fills once. Unlisted subjects get a default icon and color.
 * Both getters return the default for a null, empty or unknown name, and otherwise the mapped
 * resource id. Keys must match exactly, so each spelling variant of a subject has its own entry in
 * both maps.
 */
package app.ebook;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import kr.or.welrafen.dt2018.R;

/**
 * 과목 별 리소스(Icon, Color) 정의 Helper.
 * <p>디지털 교과서 과목명에 따라 Icon, Background Color를 지정하기 위해 사용</p>
 */
public class CategoryResources {
    /**
     * Initialized at its declaration, unlike COLOR_BY_SUBJECT, which is a blank final assigned
     * once in the static block. Both are filled before any getter can run, because class
     * initialization finishes before a static method is invoked.
     */
    public static final Map<String, Integer> ICON_BY_SUBJECT = new HashMap<>();
    public static final Map<String, Integer> COLOR_BY_SUBJECT;
    public static final int DEFAULT_ICON_RES = R.drawable.st_combine_icon; // 디지털 교과서 아이콘.
    public static final int DEFAULT_COLOR_RES = R.color.ebook_icon_bg_dtext; // 디지털 교과서 색상.

    static {
        // 국어
        ICON_BY_SUBJECT.put("국어", R.drawable.st_korean_icon);

        // 사회
        int socIcon = R.drawable.st_society_icon;
        // Several spellings of this subject share one icon because a lookup needs the whole string
        // to match. A new variant must be added to both maps.
        ICON_BY_SUBJECT.put("사회", socIcon);
        ICON_BY_SUBJECT.put("사회/도덕", socIcon);
        ICON_BY_SUBJECT.put("사회(역사 포함)/도덕", socIcon);
        ICON_BY_SUBJECT.put("사회(역사/도덕 포함)", socIcon);

        // 수학
        ICON_BY_SUBJECT.put("수학", R.drawable.st_math_icon);

        // 과학
        int scienceIcon = R.drawable.st_science_icon;
        ICON_BY_SUBJECT.put("과학", scienceIcon);
        // The combined key under this heading takes the science icon, while its second part on its
        // own, under the second-language heading, maps to a different icon.
        ICON_BY_SUBJECT.put("과학/기술·가정", scienceIcon);

        // 실과
        ICON_BY_SUBJECT.put("실과", R.drawable.st_living_skill_icon);

        // 체육
        ICON_BY_SUBJECT.put("체육", R.drawable.st_sports_icon);

        // 영어
        ICON_BY_SUBJECT.put("영어", R.drawable.st_eng_icon);

        // 선택
        ICON_BY_SUBJECT.put("선택", R.drawable.st_choice_icon);

        // 제2외국어/한문/교양
        int secLangIcon = R.drawable.st_second_language_icon;
        ICON_BY_SUBJECT.put("기술", secLangIcon);
        ICON_BY_SUBJECT.put("기술·가정", secLangIcon);
        ICON_BY_SUBJECT.put("제2외국어", secLangIcon);
        ICON_BY_SUBJECT.put("한문", secLangIcon);
        ICON_BY_SUBJECT.put("한문/교양", secLangIcon);
        ICON_BY_SUBJECT.put("기술·가정/제2외국어/한문/교양", secLangIcon);

        // 전문교과
        ICON_BY_SUBJECT.put("전문교과", R.drawable.st_specially_icon);

        // 예술
        int artIcon = R.drawable.st_art_icon;
        ICON_BY_SUBJECT.put("예술", artIcon);
        ICON_BY_SUBJECT.put("예술(음악/미술)", artIcon);
        ICON_BY_SUBJECT.put("예술(음악/미술 등)", artIcon);

        // Assigned here, so the blank final is set exactly once; its 24 keys mirror the icon keys
        // one for one.
        COLOR_BY_SUBJECT = new HashMap<>();
        // 국어
        COLOR_BY_SUBJECT.put("국어", R.color.ebook_icon_bg_dtext_korean);

        // 사회
        int socColor = R.color.ebook_icon_bg_dtext_society;
        COLOR_BY_SUBJECT.put("사회", socColor);
        COLOR_BY_SUBJECT.put("사회/도덕", socColor);
        COLOR_BY_SUBJECT.put("사회(역사 포함)/도덕", socColor);
        COLOR_BY_SUBJECT.put("사회(역사/도덕 포함)", socColor);

        // 수학
        COLOR_BY_SUBJECT.put("수학", R.color.ebook_icon_bg_dtext_math);

        // 과학
        int scienceColor = R.color.ebook_icon_bg_dtext_science;
        COLOR_BY_SUBJECT.put("과학", scienceColor);
        COLOR_BY_SUBJECT.put("과학/기술·가정", scienceColor);

        // 실과
        COLOR_BY_SUBJECT.put("실과", R.color.ebook_icon_bg_dtext_living_skill);

        // 체육
        COLOR_BY_SUBJECT.put("체육", R.color.ebook_icon_bg_dtext_sports);

        // 영어
        COLOR_BY_SUBJECT.put("영어", R.color.ebook_icon_bg_dtext_eng);

        // 선택
        COLOR_BY_SUBJECT.put("선택", R.color.ebook_icon_bg_dtext_choice);

        // 제2외국어/한문/교양
        int secLangColor = R.color.ebook_icon_bg_dtext_second_language;
        COLOR_BY_SUBJECT.put("기술", secLangColor);
        COLOR_BY_SUBJECT.put("기술·가정", secLangColor);
        COLOR_BY_SUBJECT.put("제2외국어", secLangColor);
        COLOR_BY_SUBJECT.put("한문", secLangColor);
        COLOR_BY_SUBJECT.put("한문/교양", secLangColor);
        COLOR_BY_SUBJECT.put("기술·가정/제2외국어/한문/교양", secLangColor);

        // 전문교과
        COLOR_BY_SUBJECT.put("전문교과", R.color.ebook_icon_bg_dtext_specially);

        // 예술
        int artColor = R.color.ebook_icon_bg_dtext_art;
        COLOR_BY_SUBJECT.put("예술", artColor);
        COLOR_BY_SUBJECT.put("예술(음악/미술)", artColor);
        COLOR_BY_SUBJECT.put("예술(음악/미술 등)", artColor);
    }

    /**
     * 과목명에서 색상 리소스를 리턴
     *
     * @param code String
     * @return int 해당 색상 리소스
     */
    public static int getColorResource(String code) {
        // TextUtils.isEmpty covers both null and the empty string. The containsKey check keeps get
        // from returning null, which would throw NullPointerException when unboxed to int. Names
        // are not trimmed, so a subject with a trailing space falls back to DEFAULT_COLOR_RES.
        if (TextUtils.isEmpty(code) || !COLOR_BY_SUBJECT.containsKey(code)) {
            // couldn't find resource
            return DEFAULT_COLOR_RES;
        }
        return COLOR_BY_SUBJECT.get(code);
    }

    /**
     * 과목명에서 아이콘 리소스를 리턴
     *
     * @param code String
     * @return int 해당 아이콘 리소스
     */
    public static int getIconResource(String code) {
        // Same lookup as getColorResource, against the icon map; for example, an unlisted subject
        // returns DEFAULT_ICON_RES.
        if (TextUtils.isEmpty(code) || !ICON_BY_SUBJECT.containsKey(code)) {
            // couldn't find resource
            return DEFAULT_ICON_RES;
        }
        return ICON_BY_SUBJECT.get(code);
    }
}
