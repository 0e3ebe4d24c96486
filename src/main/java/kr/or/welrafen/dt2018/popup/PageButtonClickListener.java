/*
 * Click handler that calls stopSession on its NotePopupView.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

public class PageButtonClickListener implements View.OnClickListener {
    public final NotePopupView page;

    public PageButtonClickListener(NotePopupView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.stopSession();
    }
}
