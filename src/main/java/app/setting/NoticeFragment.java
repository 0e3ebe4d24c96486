/*
 * Shows notices in a list with an empty view and a refresh button. On first display it loads
 * notices without a dialog, and a refresh reloads them and asks for an unread-notice dialog.
 * Unread notices already in the database are shown directly when present. Otherwise NoticeListTask
 * fetches notices, and NoticeLoadListener rebuilds the list from the database.
 */
package app.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import app.annotation.view.NoticeListAdapter;
import app.async.NoticeListTask;
import app.ebook.BaseEBookFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.NoticeItem;

public class NoticeFragment extends BaseEBookFragment implements View.OnClickListener
{
	public View refreshButton;

	public ListView listView;

	public NoticeListAdapter adapter;

	/**
	 * Static accessors let NoticeLoadListener replace and read the adapter from its callback.
	 */
	public static NoticeListAdapter getAdapter(NoticeFragment fragment)
	{
		return fragment.adapter;
	}

	public static NoticeListAdapter setAdapter(NoticeFragment fragment, NoticeListAdapter adapter)
	{
		fragment.adapter = adapter;
		return adapter;
	}

	public static ListView getListView(NoticeFragment fragment)
	{
		return fragment.listView;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_notice, container, false);

		refreshButton = view.findViewById(android.R.id.button1);

		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setEmptyView(view.findViewById(android.R.id.empty));

		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		refreshButton.setOnClickListener(this);

		return view;
	}

	public void loadNotices(boolean showUnreadDialog)
	{
		// Nothing loads unless the application manager reports it is not initialized.
		if (!getApplicationManager().isInitialized())
		{
			List<NoticeItem> notices = ViewerDatabaseAdapter.obtain(getActivity()).getUnreadNotices(AppManager.getCurrentRawUserId());
			// A refresh (showUnreadDialog true) goes to the task even when unread notices are
			// stored; e.g. three stored unread notices on first display are shown at once without
			// a fetch.
			if (notices != null && notices.size() > 0 && !showUnreadDialog)
			{
				adapter = new NoticeListAdapter(getActivity(), notices);
				listView.setAdapter(adapter);
			}
			else
			{
				NoticeListTask task = new NoticeListTask(getActivity(), new NoticeLoadListener(this, showUnreadDialog));
				task.execute();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case android.R.id.button1:
				loadNotices(true);
				break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		loadNotices(false);
	}

}
