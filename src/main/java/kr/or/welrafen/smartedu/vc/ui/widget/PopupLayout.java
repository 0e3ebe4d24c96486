package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer that holds the viewer's popups. A popup that can close itself is asked to; any other view
 * is taken out directly.
 */
public class PopupLayout extends FrameLayout {

	public interface PopupCloseListener {
		void close();
	}

	public PopupLayout(Context context) {
		super(context);
	}

	public PopupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void removePopup(View view) {
		if (view instanceof PopupCloseListener) {
			((PopupCloseListener) view).close();
		} else {
			removeView(view);
		}
	}
}
