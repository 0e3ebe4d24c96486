/*
 * Dialog button listener holding a ViewerFragment2; its onClick takes no action, so choosing the
 * button runs no code here.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class FragmentNoopClickListener implements DialogInterface.OnClickListener {
    public final ViewerFragment2 viewerFragment;

    public FragmentNoopClickListener(ViewerFragment2 viewerFragment2) {
        this.viewerFragment = viewerFragment2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
