package app.setting;

import android.view.View;

import java.util.List;

import app.annotation.view.AnnotationListAdapter2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * Deletes the checked bookmarks from the database, the list and the open viewer.
 */
public class DeleteClickListener implements View.OnClickListener
{
	// 북마크 프래그먼트
	public final BookmarkFragment fragment;

	/**
	 * Constructor for DeleteClickListener
	 * @param bookmarkFragment
	 */
	public DeleteClickListener(BookmarkFragment bookmarkFragment)
	{
		fragment = bookmarkFragment;
	}

	@Override
	public void onClick(View v)
	{
		// 북마크 삭제
		AnnotationListAdapter2 adapter = (AnnotationListAdapter2)BookmarkFragment.getListView(fragment).getAdapter();
		// 북마크 어뎁터에 있던 데이터를 에이다터에서 삭제하기 전에 가져옴.
		List<AnnotationItem> items = adapter.getItems();

		// 북마크 DB에서 삭제
		ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(fragment.getActivity());
		// The list is taken once before the removal loop, so later steps still have the items to
		// delete.
		db.deleteAnnotations(adapter.getItems());
		// 북마크 어뎁터에서 삭제
		for (AnnotationItem ann : items) adapter.remove(ann);
		// 데이터 변경 반영
		adapter.notifyDataSetChanged();
		// 뷰어프래그먼트에서 삭제를 동시에 해준다.
		ViewerFragment viewer = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string.tag_fragment_viewer));
		// The viewer is found by tag; if it is not present, only the database and list are
		// updated.
		if (viewer != null) viewer.deleteBookmarks(items);
	}
}
