/*
 * Dialog button handler for the unmerged-account login error: opens the account-combine page in a
 * browser, then finishes the hosting activity.
 */
package app.setting;

import android.content.DialogInterface;

public class CombineSiteListener implements DialogInterface.OnClickListener {
    public final IntroFragment fragment;

    public CombineSiteListener(IntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IntroFragment.openCombineSite(fragment);
        fragment.getActivity().finish();
    }
}
