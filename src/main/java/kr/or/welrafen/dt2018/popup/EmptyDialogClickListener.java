/*
 * Dialog button listener with an empty onClick body, for a button that needs a listener but runs
 * no code of its own.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    public final WedorangShareFragment fragment;

    public EmptyDialogClickListener(WedorangShareFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
