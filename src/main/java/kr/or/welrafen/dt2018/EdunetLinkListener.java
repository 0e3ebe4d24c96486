/*
 * Linkify transform filter that turns every matched link's URL into an empty string, ignoring both
 * the match and the activity it holds.
 */
package kr.or.welrafen.dt2018;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public
class EdunetLinkListener implements Linkify.TransformFilter {
    public final LoginActivity activity;

    public EdunetLinkListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public String transformUrl(Matcher match, String url) {
        return "";
    }
}
