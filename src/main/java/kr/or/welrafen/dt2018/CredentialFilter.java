/*
 * Input filter that rejects any edit containing whitespace: if one inserted character is blank,
 * the whole insertion is dropped.
 */
package kr.or.welrafen.dt2018;

import android.text.InputFilter;
import android.text.Spanned;

@SuppressWarnings("SameReturnValue")
public
class CredentialFilter implements InputFilter {
    public final LoginActivity activity;

    public CredentialFilter(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (Character.isWhitespace(source.charAt(i))) {
                // Returning "" discards the insertion, while null keeps it unchanged, as
                // InputFilter defines.
                return "";
            }
        }
        return null;
    }
}
