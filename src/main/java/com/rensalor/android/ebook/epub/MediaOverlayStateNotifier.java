/*
 * Task that passes a fixed playing flag to the engine client's onMediaOverlayStateChanged when
 * run.
 */
package com.rensalor.android.ebook.epub;

class MediaOverlayStateNotifier implements Runnable {
	
	private final FixedLayoutEngine engine;

	private final boolean isPlaying;

	public MediaOverlayStateNotifier(FixedLayoutEngine engine, boolean isPlaying) {
		this.engine = engine;
		this.isPlaying = isPlaying;
	}

	@Override
	public void run() {
		// The client is read from the engine at run time, not at construction.
		engine.mEngineClient.onMediaOverlayStateChanged(isPlaying);
	}
}
