/*
 * Keeps the bookmark list's checks in step with the master checkbox: checking it reloads the
 * adapter with every row selected, and unchecking it clears every check.
 */
package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.AnnotationListAdapter2;

public class AnnotationCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final BookmarkFragment fragment;

	
	public AnnotationCheckListener(BookmarkFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked)
	{
		// 북마크 어뎁터를 얻는다.
		AnnotationListAdapter2 adapter = (AnnotationListAdapter2)BookmarkFragment.getListView(fragment).getAdapter();
		// The adapter is looked up on each change rather than stored, so this still works after
		// loadBookmarks has swapped in a new adapter on reload.
		if (checked)
			// 모두 선택된 상태로 데이터를 새로고침.
			adapter.refreshItems();
		else
			// 체크된 데이터 모두 해제.
			adapter.clearItems();
	}
}
