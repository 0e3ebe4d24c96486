/*
 * On a long press, starts an action mode on the note web view with its ActionCallback, stores that
 * mode and the pressed view on the web view, and marks the view selected. Returning true consumes
 * the press.
 */
package app.note.webview;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.NoteWebView;

import app.util.AppLog;

public class NoteLongClickListener implements View.OnLongClickListener {
	public final NoteWebView webView;

	public NoteLongClickListener(NoteWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onLongClick(View v) {
		AppLog.debugTagged("jdoe", "setOnLongClickListener  v : " + v);
		NoteWebView.setActionMode(this.webView, this.webView.startActionMode(this.webView.new ActionCallback()));
		NoteWebView.setAnchorView(this.webView, v);
		NoteWebView.getAnchorView(this.webView).setSelected(true);
		return true;
	}
}
