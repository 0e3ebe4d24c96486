/*
 * A small search bar panel. The search button hands the field's text, even when empty, to the
 * OnSearchListener. The close button hides the keyboard and removes the panel from its parent. The
 * field close holds the inflated root and initView holds its text field.
 */
package app.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.util.AppUtil;
import kr.or.welrafen.dt2018.R;

public class EdunetSearchView extends FrameLayout implements View.OnClickListener {
	
	public OnSearchListener listener;
	public View close;
	public EditText initView;
    
    public EdunetSearchView(Context context) {
        super(context);
        setupViews();
    }
    
    private void setupViews() {
    	setClickable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        close = inflater.inflate(R.layout.view_search_edunet, null);
        // Unlike the e-book panel, the root wraps its content in both directions.
        addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initView = (EditText) close.findViewById(R.id.edittext_search);
        close.findViewById(R.id.button_close).setOnClickListener(this);
        close.findViewById(R.id.button_search).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_close:
			close();
			break;
		case R.id.button_search:
			// No empty check here: an empty string is passed on as is, and nothing happens without
			// a listener.
			if (listener != null) listener.onSearch(initView.getText().toString());
			break;
		}
	}

	private void close() {
    	AppUtil.hideKeyboard(getContext(), initView);
		ViewGroup parent = (ViewGroup) getParent();
		// When not attached, closing only hides the keyboard.
		if (parent != null) {
			parent.removeView(this);
		}
	}
    
	public void setOnSearchEventListener(OnSearchListener listener) {
		this.listener = listener;
	}
	
	public interface OnSearchListener {
		void onSearch(String query);
	}
}
