/*
 * Builds a custom action bar from the actionbar_main layout and acts as the single click handler
 * for its home button and three icon views. Those clicks are passed on to whatever listener was
 * last given to setOnClickListener. The title and icon setters find their target views by id
 * inside the inflated layout.
 */
package app.annotation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class ActionBarView2 extends FrameLayout implements ToolbarView, View.OnClickListener {

	/**
	 * Every lookup goes through this view, so any id passed to the setters must exist in
	 * actionbar_main.
	 */
	public View contentView;
	
	public OnClickListener clickListener;

	public ActionBarView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	
	public ActionBarView2(Context context) {
		super(context, null);
		
		initViews();
	}
	
	private void initViews() {
		// The layout is inflated with no parent, so its root layout params are replaced by the
		// MATCH_PARENT by WRAP_CONTENT params given to addView below.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_main, null);
		contentView.findViewById(android.R.id.home).setOnClickListener(this);
		contentView.findViewById(android.R.id.icon).setOnClickListener(this);
		contentView.findViewById(android.R.id.icon1).setOnClickListener(this);
		contentView.findViewById(android.R.id.icon2).setOnClickListener(this);
		
		addView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void setTitle(int resId) {
		((TextView) contentView.findViewById(android.R.id.title)).setText(resId);
	}
	
	@Override
	public void setTitle(CharSequence text) {
		((TextView) contentView.findViewById(android.R.id.title)).setText(text);
	}
	
	@Override
	public void setIcon(int id, int resId) {
		// A missing id gives null here and a NullPointerException on the next line, and a view
		// that is not an ImageView fails the cast.
		final ImageView iconView = (ImageView) contentView.findViewById(id);
		iconView.setImageResource(resId);
		// Visibility is set to VISIBLE on every call, so giving an icon an image also shows it.
		iconView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// With no listener set, clicks on the bar's views are dropped.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	// Clicks on the bar's own views are forwarded to this listener
	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

}
