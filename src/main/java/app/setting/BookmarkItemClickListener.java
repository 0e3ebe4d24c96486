/*
 * Opens the viewer activity in notice mode for the clicked list row, passing that row's title and
 * sequence number.
 */
package app.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.main.ViewerActivity;

/**
 * 목록 항목이 클릭되면 해당 항목의 제목과 순번으로 뷰어 화면을 연다.
 *
 */
public class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	public final NoticeFragment fragment;
	public BookmarkItemClickListener(NoticeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		// Both extras are read from the item at position i of the fragment's adapter, and the
		// intent is started from the fragment itself rather than its activity.
		fragment.startActivity(new Intent(fragment.getActivity(), ViewerActivity.class)
			.putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_NOTICE)
			.putExtra("SmartEduViewer:Key:Title", NoticeFragment.getAdapter(fragment).getItem(i).getTitle())
			.putExtra("SmartEduViewer:Key:Seq", NoticeFragment.getAdapter(fragment).getItem(i).getSeq())
		);
	}
}
