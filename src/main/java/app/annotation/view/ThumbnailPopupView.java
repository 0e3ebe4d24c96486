/*
 * Shows a thumbnail grid popup with a NavActionBar titled view_thumbnail. Its home button closes
 * the popup by detaching it from its parent. Adapter, item-click listener and selection are all
 * passed straight to the GridView, which exists once the constructor has run initViews.
 */
package app.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;
import kr.or.welrafen.smartedu.vc.ui.widget.PopupLayout;

public class ThumbnailPopupView extends FrameLayout implements PopupLayout.PopupCloseListener, View.OnClickListener {
	
	public GridView gridView = null;
	
	public ThumbnailPopupView(Context context) {
		super(context);
		
		initViews();
	}
	
	private void initViews() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_thumbnail, null);
		addView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT)); 
		
		NavActionBar actionBar = (NavActionBar) contentView.findViewById(R.id.action_bar);
		actionBar.setOnClickListener(this);
		actionBar.setTitle(R.string.view_thumbnail);
		// The icon1 view is hidden on this bar.
		actionBar.hideView(android.R.id.icon1);
		
		gridView = (GridView) contentView.findViewById(android.R.id.list);
	}

	@Override
	public void close() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the bar other than home are ignored.
		if (v.getId() == android.R.id.home) {
			close();
		}
	}
	
	public void setAdapter(BaseAdapter adapter) {
		gridView.setAdapter(adapter);
		// The adapter is notified right after it is attached, so the grid reads the item count
		// again.
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}
	
	public void setSelection(int position) {
		gridView.setSelection(position);
	}

}
