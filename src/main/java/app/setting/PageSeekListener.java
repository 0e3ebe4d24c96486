/*
 * Jumps to the clicked page. The item position is taken as the page number, set on the seek bar
 * and sent to the engine, and then the viewer's popups are refreshed.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

/**
 * 페이지 이동 처리 콜백.
 *
 */
public class PageSeekListener implements AdapterView.OnItemClickListener {

	public final ViewerFragment viewer;
	public PageSeekListener(ViewerFragment viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int page, long id) {
		ViewerFragment.getSeekBar(viewer).setProgress(page);
		ViewerFragment.getEngine(viewer).goTo(page);
		ViewerFragment.refreshPopups(viewer, true);
	}
}
