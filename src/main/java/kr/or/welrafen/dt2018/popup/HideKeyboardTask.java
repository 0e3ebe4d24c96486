/*
 * Runnable that hides the soft keyboard by using the window token of the fragment's
 * attachment-name field.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

/**
 * 00) HideKeyboardTask 설명:  키보드 숨기기를 시도한다.
 *
 */
public class HideKeyboardTask implements Runnable {

    public final DTPSendWedorangDialogFragment fragment;

    public HideKeyboardTask(DTPSendWedorangDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getActivity() is dereferenced, so the task must run while the fragment is still attached
        // to an activity.
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(DTPSendWedorangDialogFragment.getAttachFileNameEdit(fragment).getWindowToken(), 0);
    }
}
