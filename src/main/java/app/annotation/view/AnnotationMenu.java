/*
 * Floating menu shown over a text selection, with copy, highlight, memo, record, link and search
 * buttons. Each handled click either copies the text itself or hands it to the registered
 * AnnotationMenuListener, then removes the menu from its parent. The text is fixed at construction
 * and stays null when the one-argument constructor is used.
 */
package app.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.util.AppUtil;
import kr.or.welrafen.dt2018.R;

/**
 * 선택 영역 상태에서 하이라이트, 메모, 녹음과 하이퍼링크를 위한 메뉴
 *
 */
public class AnnotationMenu extends FrameLayout implements View.OnClickListener {

	public View contentView;
	public AnnotationMenuListener listener;

	/**
	 * Passed unchanged to the clipboard and to every listener callback except onHighlight; null
	 * when the menu was built without text.
	 */
	public String text = null;

	public AnnotationMenu(Context context) {
		super(context);
		initViews();
	}

	public AnnotationMenu(Context context, String text) {
		super(context);
		this.text = text;
		initViews();
	}

	private void initViews() {
		// Being clickable, the menu consumes touches on its own area instead of letting them reach
		// the views beneath.
		setClickable(true);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		contentView = inflater.inflate(R.layout.view_annotation_menu, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(contentView, params);
		contentView.findViewById(R.id.button_highlight).setOnClickListener(this);
		contentView.findViewById(R.id.button_memo).setOnClickListener(this);
		contentView.findViewById(R.id.button_record).setOnClickListener(this);
		contentView.findViewById(R.id.button_connect).setOnClickListener(this);
		contentView.findViewById(R.id.button_serch_edunet).setOnClickListener(this);
		contentView.findViewById(R.id.button_copy).setOnClickListener(this);
	}

	/**
	 * Does nothing when the menu is not attached, so calling it a second time is harmless.
	 */
	private void dismiss() {
		ViewGroup parent = (ViewGroup) (getParent());
		if (parent != null) {
			parent.removeView(AnnotationMenu.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.button_copy: {
				// Copying works without a listener and always shows a short toast.
				AppUtil.copyToClipboard(this.getContext(), this.text);
				Toast.makeText(this.getContext(), getResources().getString(R.string.message_clipboard), Toast.LENGTH_SHORT).show();
				break;
			}

			case R.id.button_highlight: {
				if (listener != null) {
					// Highlight passes null rather than the selected text.
					listener.onHighlight(null);
				}
				break;
			}

			case R.id.button_memo: {
				if (listener != null) {
					listener.onMemo(text);
				}
				break;
			}
			case R.id.button_record: {
				if (listener != null) {
					listener.onRecord(text);
				}
				break;
			}
			case R.id.button_connect: {
				if (listener != null) {
					listener.onConnect(text);
				}
				break;
			}
			case R.id.button_serch_edunet: {
				if (listener != null) {
					listener.onSearchEdunet(text);
				}
				break;
			}
			// An unmatched id returns early and leaves the menu on screen; every matched case
			// reaches dismiss below, even when no listener is set.
			default:
				return;
		}

		dismiss();
	}

	public void setEventListener(AnnotationMenuListener listener) {
		this.listener = listener;
	}

	public interface AnnotationMenuListener {
		void onHighlight(String text);

		void onMemo(String text);

		void onRecord(String text);

		void onConnect(String text);

		void onSearchEdunet(String text);
	}
}
