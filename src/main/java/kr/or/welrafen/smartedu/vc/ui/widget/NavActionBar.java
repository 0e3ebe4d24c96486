/*
 * Inflates a navigation action bar layout and sends clicks on its home view and three icon views
 * to a single listener. setOnClickListener is overridden to store that listener instead of
 * registering it on the frame, so only those four child views deliver clicks. setIcon shows an
 * icon with a new image, and hideView hides any child by id.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.annotation.view.ToolbarView;

import kr.or.welrafen.dt2018.R;

public class NavActionBar extends FrameLayout implements ToolbarView, View.OnClickListener {

	public View rootView = null;

	public OnClickListener clickListener = null;

	/**
	 * 생성자
	 */
	public NavActionBar( Context context ) {
		super(context, null);
		initViews();
	}

	public NavActionBar( Context context, AttributeSet attrs ) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_nav, null);
		// All four views route to this object's onClick, which passes the tapped view on so the
		// listener can tell them apart by id.
		rootView.findViewById(android.R.id.home).setOnClickListener(this);
		rootView.findViewById(android.R.id.icon).setOnClickListener(this);
		rootView.findViewById(android.R.id.icon1).setOnClickListener(this);
		rootView.findViewById(android.R.id.icon2).setOnClickListener(this);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void hideView( int viewId ) {
		View child = rootView.findViewById(viewId);
		if (child!=null) {
			child.setVisibility(GONE);
		}
	}

	@Override
	public void setIcon( int viewId, int imageResId ) {
		// The id must name an ImageView in the layout, or the cast fails.
		ImageView imageView = (ImageView)rootView.findViewById(viewId);
		imageView.setImageResource(imageResId);
		imageView.setVisibility(VISIBLE);
	}

	@Override
	public void onClick( View v ) {
		// Clicks that arrive before a listener is set are dropped.
		if (this.clickListener!=null) {
			this.clickListener.onClick(v);
		}
	}

	@Override
	public void setOnClickListener( OnClickListener l ) {
		this.clickListener = l;
	}

	@Override
	public void setTitle( int resId ) {
		TextView title = (TextView)rootView.findViewById(android.R.id.title);
		title.setText(resId);
	}

	@Override
	public void setTitle( CharSequence title ) {
		TextView titleView = (TextView)rootView.findViewById(android.R.id.title);
		titleView.setText(title);
	}
}
