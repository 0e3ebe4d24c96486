/*
 * When run, asks the input method manager to show the soft keyboard for the attachment file name
 * field of a DTPSendWedorangDialogFragment.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

public class ShowKeyboardRunnable implements Runnable {
    public final DTPSendWedorangDialogFragment fragment;

    public ShowKeyboardRunnable(DTPSendWedorangDialogFragment dtp) {
        this.fragment=dtp;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager)(this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Flags value 0 requests a plain explicit show, with neither SHOW_IMPLICIT nor
        // SHOW_FORCED.
        imm.showSoftInput(DTPSendWedorangDialogFragment.getAttachFileNameEdit(this.fragment), 0);
    }
}
