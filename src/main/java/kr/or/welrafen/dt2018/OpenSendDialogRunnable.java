/*
 * Opens the send dialog for an annotation on the viewer's activity and keeps it in the fragment's
 * senddialog field. It wires a WedorangMemoSendListener that sends the memo through the fragment
 * once a recipient is chosen.
 */
package kr.or.welrafen.dt2018;

import android.support.v4.app.FragmentManager;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

public
class OpenSendDialogRunnable implements Runnable {
    public final ViewerFragment2 fragment;

    public final String selectType;

    public final UserDataAnnotation.AnnotationParam param;

    public OpenSendDialogRunnable(ViewerFragment2 viewerFragment2, String selectType, UserDataAnnotation.AnnotationParam param) {
        super();
        this.fragment = viewerFragment2;
        this.selectType = selectType;
        this.param = param;
        return;
    }

    @Override
    public void run() {
        FragmentManager fm = this.fragment.getActivity().getSupportFragmentManager();
        // The dialog is stored on the fragment before it is shown, so the fragment can reach it
        // later.
        this.fragment.senddialog = DTPSendWedorangDialogFragment.newInstance(this.selectType, "");
        // The listener reads param back through this runnable, so the memo sent is always the one
        // given here.
        DTPSendWedorangDialogFragment.MemoSendListener listener = new WedorangMemoSendListener(this);
        this.fragment.senddialog.setMemoListener(listener);
        this.fragment.senddialog.show(fm, "send_wedorang_dialog");
        return;
    }
}
