/*
 * Moves the viewer fragment to the page of the clicked multimedia tag, finding the viewer by its
 * tag string in the owner's fragment manager. Nothing happens when the viewer is not found.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.TagItem;

/**
 * 멀티미디어 탭이 시작되면 각 항목을 클릭할 때 호출된다.
 *
 */
public class TagItemClickListener implements AdapterView.OnItemClickListener {
	public final TagListFragment owner;

	public TagItemClickListener(TagListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		TagItem item = (TagItem) parent.getItemAtPosition(pos);
		ViewerFragment f
			= (ViewerFragment) owner.getFragmentManager().findFragmentByTag(owner.getString(R.string.tag_fragment_viewer));
		// The tag's page number text must parse as an integer, or parseInt throws.
		if (f != null) f.moveToTocPage(Integer.parseInt(item.getPageNo()));
	}
}
