/*
 * Runnable that captures a command string, its parameters and a WebView, and on run passes those
 * three to EpubWebViewInterface.IN3_CallJavascriptCommand.
 */
package com.rensalor.android.ebook.epub;

import android.webkit.WebView;

public class EpubEngine$3 implements Runnable {
	public final EpubEngine engine;
	public final String command;
	public final String params;
	public final WebView webView;
	
	public EpubEngine$3(EpubEngine engine, String command, String params, WebView webView) {
		this.engine = engine;
		this.command = command;
		this.params = params;
		this.webView = webView;
	}

	@Override
	public void run() {
		EpubWebViewInterface.IN3_CallJavascriptCommand(
				command, params, webView);
	}
}
