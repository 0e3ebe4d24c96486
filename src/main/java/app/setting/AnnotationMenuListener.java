/*
 * Reacts to actions on a memo in the memo slide. Moving to a memo closes the slide popup and then
 * navigates to it. A favorite toggle copies the item's bookmark flag into the stored record.
 */
package app.setting;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;
import app.annotation.view.MemoSlideLayout;

/**
 * 메모 선택 후 메뉴
 */
public class AnnotationMenuListener implements MemoSlideLayout.OnMemoSlideEventListener
{
	public final ViewerFragment viewer;

	public AnnotationMenuListener(ViewerFragment viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public void onMoveToMemo(AnnotationItem item)
	{
		viewer.dismissPopup(viewer.findView(viewer.getString(R.string.tag_popup_memo_slide)));
		viewer.moveToAnnotation(item);
	}

	@Override
	public void onFavoriteChanged(AnnotationItem item)
	{
		// Clearing and then querying loads the stored row first, so the update writes that row
		// back with only annoBookmark replaced.
		AnnotationTable.clear();
		AnnotationTable.query(viewer.getActivity(), viewer.getApplicationManager().getRawUserId(),
				ViewerFragment.getBook(viewer).getBookUuid(), item.getAnnoId());
		AnnotationTable.annoBookmark = item.getAnnoBookmark();
		AnnotationTable.update(viewer.getActivity());
	}
}
