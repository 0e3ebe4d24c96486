package app.setting;

import android.content.Intent;

import app.annotation.view.BookGridAdapter;
import app.main.ViewerActivity;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;

/**
 * Sends taps on a ShelfFragment's book grid to ViewerActivity. A primary click opens the detail
 * screen for the item's id and waits for a result. A secondary click opens the download screen for
 * the item's book UUID and does not wait for a result.
 */
public class ShelfItemListener implements BookGridAdapter.BookEventListener {
	public final ShelfFragment fragment;
	
	public ShelfItemListener(ShelfFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPrimaryClick(BookGridAdapter adapter, int position) {
		Intent intent = new Intent(fragment.getActivity(), ViewerActivity.class);
		intent.putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_DETAIL);
		intent.putExtra("SmartEduViewer:Key:Id", adapter.getItem(position).getId());
		// The activity starts it with request code 3, so that activity's onActivityResult, not
		// this fragment's, receives the result.
		fragment.getActivity().startActivityForResult(intent, 3);
	}

	@Override
	public void onSecondaryClick(BookGridAdapter adapter, int position) {
		Intent intent = new Intent(fragment.getActivity(),  ViewerActivity.class);
		intent.putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_DOWNLOAD);
		// The download screen is keyed by the book UUID, while the detail screen uses the item id.
		intent.putExtra("SmartEduViewer:Key:Uuid", adapter.getItem(position).getBookUuid());
		fragment.getActivity().startActivity(intent);
	}
}
