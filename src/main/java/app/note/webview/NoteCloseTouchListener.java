/*
 * Switches the close icon to its pressed image on any touch event except ACTION_UP. On ACTION_UP
 * it restores the normal image and calls finishExit. Returning true consumes all events.
 */
package app.note.webview;

import android.view.MotionEvent;
import android.view.View;

import kr.or.welrafen.dt2018.R;

/**
 * 닫기버튼 터치시 이벤트 처리
 */
public class NoteCloseTouchListener implements View.OnTouchListener {

	public final NoteEditorView owner;
	
	public NoteCloseTouchListener(NoteEditorView noteEditorView) {
		this.owner = noteEditorView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case android.view.MotionEvent.ACTION_UP:
			NoteEditorView.getViewFinder(owner).id(R.id.btn_close_ico).image(R.drawable.bt_note2_close_normal);
			owner.finishExit();
			break;
		default:
			NoteEditorView.getViewFinder(owner).id(R.id.btn_close_ico).image(R.drawable.bt_note2_close_click);	
		}
		return true;
	}

}
