/*
 * Connects a dictionary search view to the ViewerFragment that owns it. Tapping a result opens
 * ViewerActivity in web mode with the entry's name and link. Each submitted query is logged
 * through the fragment. The fragment is the listener's only state; it supplies the context for the
 * intent and the target for activity logging.
 */
package app.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.NaverDicSearchView;
import app.main.ViewerActivity;
import kr.or.welrafen.smartedu.vc.io.model.NaverDicRst;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * 사전 검색 Item 클릭시 발생 이벤트 Listener 클래스
 */
public class DictionaryItemListener implements NaverDicSearchView.OnSearchActionListener {
	/**
	 * Supplies the Activity context for the result intent and is the fragment passed to
	 * recordUserActivity.
	 */
	public final ViewerFragment owner;
	
	public DictionaryItemListener(ViewerFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter behind the result list must hold NaverDicRst.Item objects, otherwise this
		// cast throws ClassCastException.
		NaverDicRst.Item item = (NaverDicRst.Item) parent.getItemAtPosition(position);
		
		// The ViewerActivity extras carry the web fragment type, the entry name as the title and
		// the destination link as the URL, so the result opens in a web page inside the app rather
		// than in an external browser.
		owner.startActivity(new Intent(owner.getActivity(), ViewerActivity.class).putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_WEB).putExtra("SmartEduViewer:Key:Title", item.getEntryName()).putExtra("SmartEduViewer:Key:Url", item.getDestinationLink()));
	}
	
	@Override
	public void onQuerySubmitted(String query) {
		// Each submitted query is recorded as user activity with actionCodeSearchDictionary.
		ViewerFragment.recordUserActivity(owner, UserActivityItem.actionCodeSearchDictionary, query);
	}
}
