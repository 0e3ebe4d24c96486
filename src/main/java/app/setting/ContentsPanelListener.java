/*
 * Routes each search menu choice to the matching search screen of the viewer fragment. On close,
 * it clears the selected state of the anchor view that opened the menu.
 */
package app.setting;

import android.view.View;

import app.annotation.view.SearchMenu;

/**
 * '검색' 항목이 선택될 때 호출됨.
 *
 */
public class ContentsPanelListener implements SearchMenu.SearchMenuListener {
	public final View anchorView;
	public final ViewerFragment viewer;

	public ContentsPanelListener(ViewerFragment viewer, View anchor) {
		this.viewer = viewer;
		this.anchorView = anchor;
	}

	@Override
	public void onNaverDic() {
		ViewerFragment.showDicSearch(viewer);
	}

	@Override
	public void onEdunet() {
		ViewerFragment.showEdunetSearch(viewer);
	}

	@Override
	public void onBody() {
		ViewerFragment.showEBookSearch(viewer);
	}

	@Override
	public void onClose() {
		anchorView.setSelected(false);
	}
}
