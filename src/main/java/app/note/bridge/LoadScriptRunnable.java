/*
 * Builds a JavaScript call from a script name and an argument through NoteBridge.jsCall, logs it,
 * and loads it into the editor's web view.
 */
package app.note.bridge;

import app.util.AppLog;

public class LoadScriptRunnable implements Runnable {

	public final NoteBridge owner;
	public final String scriptName;
	public final Object argument;

	public LoadScriptRunnable(NoteBridge owner, String scriptName, Object argument) {
		this.owner = owner;
		this.scriptName = scriptName;
		this.argument = argument;
	}

	@Override
	public void run() {
		String js = NoteBridge.jsCall(owner, scriptName, argument);
		AppLog.debugTagged("jdoe", "자바스크립트 호출 :" + js);
		NoteBridge.getEditorView(owner).webView.loadUrl(js);
	}
}
