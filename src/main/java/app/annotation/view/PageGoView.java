/*
 * Shows a page-entry field with an OK button and hands the typed text to a PageGoListener when OK
 * is tapped or entry is confirmed from the keyboard. The text is passed exactly as typed, possibly
 * empty, with no parsing here. dismiss notifies onClose and then detaches the view from its
 * parent.
 */
package app.annotation.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class PageGoView extends FrameLayout implements TextView.OnEditorActionListener, View.OnClickListener {
	public EditText pageInput;
	public PageGoListener listener;
	
	public PageGoView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() { 
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_short_cut, null);
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pageInput = (EditText)view.findViewById(R.id.edittext_page_go);
		pageInput.setOnEditorActionListener(this);
		view.findViewById(R.id.button_ok).setOnClickListener(this);
	}
	
	public interface PageGoListener {
		void onPageGo(String pageNumber);
		void onClose();
	}
	
	/**
	 * Also works when not attached: the listener is still told, and only the removal is skipped.
	 */
	public void dismiss() {
		if(listener != null) listener.onClose();
		ViewGroup parent = (ViewGroup)getParent();
		if(parent != null) parent.removeView(PageGoView.this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_ok && listener != null) listener.onPageGo(pageInput.getText().toString());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the IME done action, or on a hardware enter key only at key down, so one press
		// gives one call rather than two.
		if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(listener != null) listener.onPageGo(pageInput.getText().toString());
		}
		// Returning false leaves the event unconsumed, so the framework's default handling still
		// runs.
		return false;
	}
	
	public void setShortcutViewListener(PageGoListener listener) {
		this.listener = listener;
	}
}
