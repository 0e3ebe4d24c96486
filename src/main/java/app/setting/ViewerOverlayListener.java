package app.setting;

import android.view.View;

import app.annotation.view.OverflowMenuView;

/**
 * '기타' 메뉴가 선택될 때 호출됨.
 *
 */
public class ViewerOverlayListener implements OverflowMenuView.OverflowListener {
	public final ViewerFragment viewer;
	public final View anchorView;

	/**
	 * Sends each overflow menu choice to the viewer. The Help choice opens the help screen.
	 */
	public ViewerOverlayListener(ViewerFragment fragment, View anchor) {
		this.viewer = fragment;
		this.anchorView = anchor;
	}
	@Override
	public void onSync() {
		ViewerFragment.showFileManager(viewer);
	}
	@Override
	public void onMyFile() {
		ViewerFragment.showMyFile(viewer);
	}
	@Override
	public void onWrite() {
		ViewerFragment.showDrawingTool(viewer);
	}
	@Override
	public void onHelp() {
		ViewerFragment.showHelp(viewer);
	}
	@Override
	public void onClose() {
		// Clears the anchor's selected look when the menu closes.
		anchorView.setSelected(false);
	}
}
