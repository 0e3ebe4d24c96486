/*
 * Quick search menu with three buttons. Any click first dismisses the menu, which calls the
 * listener's onClose and detaches the menu, and only then calls onBody, onEdunet or onNaverDic for
 * the button pressed.
 */
package app.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kr.or.welrafen.dt2018.R;

/**
 * 링크 검색을 위한 퀵메뉴
 *
 */
public class SearchMenu extends FrameLayout implements View.OnClickListener {

	public View contentView;
	public SearchMenuListener listener;

	public SearchMenu(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setClickable(true);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		contentView = inflater.inflate(R.layout.view_search_sub, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(contentView, params);
		contentView.findViewById(R.id.button_search_body).setOnClickListener(this);
		contentView.findViewById(R.id.button_search_edunet).setOnClickListener(this);
		contentView.findViewById(R.id.button_search_naver_dic).setOnClickListener(this);
	}

	public void dismiss() {
		// onClose fires even when the menu is not attached.
		if (listener != null) {
			listener.onClose();
		}
		ViewGroup parent = (ViewGroup) (getParent());
		if (parent != null) {
			parent.removeView(this);
		}
	}

	@Override
	public void onClick(View v) {

		// Runs before the switch, so onClose comes before the action and also fires for ids that
		// match no case.
		dismiss();

		switch (v.getId()) {
		case R.id.button_search_body: {
			if (listener != null) {
				listener.onBody();
			}
			break;
		}
		case R.id.button_search_edunet: {
			if (listener != null) {
				listener.onEdunet();
			}
			break;
		}
		case R.id.button_search_naver_dic: {
			if (listener != null) {
				listener.onNaverDic();
			}
			break;
		}
		default:

			break;
		}

	}

	public void setOnSearchEventListener(SearchMenuListener listener) {
		this.listener = listener;
	}

	public interface SearchMenuListener {
		void onBody();

		void onEdunet();

		void onNaverDic();

		void onClose();
	}
}
