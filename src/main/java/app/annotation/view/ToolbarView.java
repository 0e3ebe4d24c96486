/*
 * Contract for a toolbar whose icon, click listener and title can be set.
 */
package app.annotation.view;

import android.view.View;

public interface ToolbarView {
	
	void setIcon(int viewId, int imageId);
	
	void setOnClickListener(View.OnClickListener listener);
	
	void setTitle(int resId);
	
	void setTitle(CharSequence title);
}
