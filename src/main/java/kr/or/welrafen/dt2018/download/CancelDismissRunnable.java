/*
 * Closes both the install dialog and the viewer progress dialog once the delay posted by
 * CancelClickListener expires. run never reads the stored listener.
 */
package kr.or.welrafen.dt2018.download;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import app.viewer.dialog.InstallProgressDialog;

/**
 * 다운로드 취소 후 진행 대화상자를 닫는다.
 *
 */
public class CancelDismissRunnable implements Runnable {
	
	public final CancelClickListener listener;
    
    public CancelDismissRunnable(CancelClickListener listener) {
		this.listener = listener;
	}
    
    @Override
    public void run() {
    	InstallProgressDialog.dismissInstance();
    	ViewerProgressDialog.dismissProgress();
    }
    
}
