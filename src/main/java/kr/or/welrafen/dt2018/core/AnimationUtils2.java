/*
 * Builds a 500 ms TranslateAnimation from (sx, sy) to (ex, ey), with fill enabled so the
 * animation's fill settings are honored.
 */
package kr.or.welrafen.dt2018.core;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 애니메이션과 관련된 유틸리티 기능을 제공하는 클래스.
 *
 */
public class AnimationUtils2 {

    public static final Animation createSlideAnimation(float sx, float ex, float sy, float ey) {
        TranslateAnimation result = new TranslateAnimation(sx, ex, sy, ey);
        result.setFillEnabled(true);
        result.setDuration(500);
        return result;
    }
}
