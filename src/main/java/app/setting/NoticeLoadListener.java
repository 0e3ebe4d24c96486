/*
 * Handles the notice task's result by rebuilding the notice list from every notice in the
 * database; the result object itself is not read. When asked, it then shows a dialog of unread
 * notices for the current user, keeping only those whose getUserId value is null or empty.
 */
package app.setting;

import java.util.List;

import app.annotation.view.NoticeListAdapter;
import app.async.NoticeListTask;
import app.viewer.dialog.NoticeDialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;

public class NoticeLoadListener implements NoticeListTask.NoticeListCallback
{
	public final NoticeFragment fragment;

	public final boolean showUnreadDialog;

	public NoticeLoadListener(NoticeFragment fragment, boolean showUnreadDialog)
	{
		this.fragment = fragment;
		this.showUnreadDialog = showUnreadDialog;
	}

	@Override
	public void onResult(DTextMsg.DTextMsgResult result)
	{
		List<NoticeItem> list = ViewerDatabaseAdapter.obtain(fragment.getActivity()).getNotices();
		NoticeFragment.setAdapter(fragment, new NoticeListAdapter(fragment.getActivity(), list));
		NoticeFragment.getListView(fragment).setAdapter(NoticeFragment.getAdapter(fragment));

		if (showUnreadDialog)
		{
			String userId = AppManager.getCurrentRawUserId();

			List<NoticeItem> notices = ViewerDatabaseAdapter.obtain(fragment.getActivity()).getUnreadNotices(userId);

			// Walking backwards lets remove(i) drop items without shifting indexes not yet
			// visited; e.g. with five notices, removing index 3 leaves indexes 0 to 2 in place.
			for (int i = notices.size() - 1; i >= 0; i--)
			{
				NoticeItem item = notices.get(i);
				String date = item.getUserId();
				if (date != null && !date.isEmpty())
				{
					notices.remove(i);
				}
			}

			// No dialog appears when filtering leaves nothing.
			if (notices.size() > 0)
			{
				NoticeDialogFragment dialog = new NoticeDialogFragment();
				dialog.setNotices(notices);
				dialog.show(fragment.getFragmentManager(), fragment.getString(R.string.tag_dialog_notice));
			}
		}
	}

}
