/*
 * Inflates a toolbar layout into this frame and routes clicks from five of its child views into
 * one replaceable listener. Callers set that listener with setOnClickListener, then fill the bar
 * through setIcon and setTitle, which find children by id in the inflated layout.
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

public class ActionBarView extends FrameLayout implements ToolbarView, View.OnClickListener {
	public View actionBarView;
	/**
	 * Receives clicks from every child view wired in initView; while null, those clicks are
	 * ignored.
	 */
	public View.OnClickListener clickListener;

	public ActionBarView(Context context) {
		super(context, null);
		initView();
	}

	public ActionBarView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}

	private void initView() {
                // Inflated without a parent, so the layout root's own parameters are dropped and
                // the addView call below gives it full width and wrapped height.
                actionBarView = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_main, null);
		actionBarView.findViewById(android.R.id.home).setOnClickListener(this);
		actionBarView.findViewById(android.R.id.icon).setOnClickListener(this);
		actionBarView.findViewById(android.R.id.icon1).setOnClickListener(this);
		actionBarView.findViewById(android.R.id.icon2).setOnClickListener(this);
                actionBarView.findViewById(R.id.iv_logout).setOnClickListener(this);
		addView(actionBarView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setIcon(int viewId, int imageId) {
		// The id must name an ImageView in the inflated layout or the cast fails; the view is made
		// visible whenever an image is set, whatever its earlier visibility.
		ImageView icon = (ImageView) actionBarView.findViewById(viewId);
		icon.setImageResource(imageId);
		icon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null)
			clickListener.onClick(v);
	}

	@Override
	public void setOnClickListener(View.OnClickListener _clickListener) {
		// Does not call the View version, so this frame itself is not made clickable; the stored
		// listener only serves the child views wired in initView.
		clickListener = _clickListener;
	}

	@Override
	public void setTitle(int resId) {
		((TextView) actionBarView.findViewById(android.R.id.title)).setText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) actionBarView.findViewById(android.R.id.title)).setText(title);
	}

}
