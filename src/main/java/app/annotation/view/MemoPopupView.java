/*
 * Shows a memo editor with title and contents fields, optionally prefilled from the constructor.
 * Close, save, slide and delete buttons are all handled in onClick. Save and slide both go through
 * saveMemo, which checks that neither field is empty and then calls MemoEventListener.onSave.
 * Delete calls onDelete. Closing hides the keyboard and detaches this view from its parent.
 * Without a listener, save and delete still close the popup but report nothing.
 */
package app.annotation.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.util.AppUtil;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.widget.PopupLayout;

public class MemoPopupView extends FrameLayout implements PopupLayout.PopupCloseListener, View.OnClickListener {

	public View contentView;

	public EditText titleEdit, contentsEdit;
	
	/**
	 * Both constructors assign these before calling initViews, which reads them.
	 */
	public String initialTitle, initialContents;
	// Set when the popup was opened with existing contents
	public boolean contentsEntered;
	
	public MemoEventListener memoListener;

	public MemoPopupView(Context context) {
		super(context);
		
		initialTitle = null;
		initialContents = null;
		
		initViews();
	}
	
	public MemoPopupView(Context context, String title, String contents) {
		super(context);
		
		initialTitle = title;
		initialContents = contents;
		
		initViews();
	}

	private void initViews() {
		// Being clickable makes the popup consume touches, so they do not reach the views
		// underneath.
		setClickable(true);
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_memo, null);
		addView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		titleEdit = (EditText) contentView.findViewById(R.id.edittext_title);
		contentsEdit = (EditText) contentView.findViewById(R.id.edittext_contents);
		
		if (!TextUtils.isEmpty(initialTitle)) {
			titleEdit.setText(initialTitle);
			// The cursor is placed at the end of the prefilled text.
			titleEdit.setSelection(initialTitle.length());
		}
		
		if (!TextUtils.isEmpty(initialContents)) {
			// Only non-empty initial contents set this flag; a prefilled title alone does not.
			contentsEntered = true;
			contentsEdit.setText(initialContents);
			contentsEdit.setSelection(initialContents.length());
		}
		
		contentView.findViewById(R.id.button_close).setOnClickListener(this);
		contentView.findViewById(R.id.button_save).setOnClickListener(this);
		contentView.findViewById(R.id.button_del).setOnClickListener(this);
		contentView.findViewById(R.id.button_slide).setOnClickListener(this);
		
	}

	@Override
	public void close() {
		AppUtil.hideKeyboard(getContext(), titleEdit);
		AppUtil.hideKeyboard(getContext(), contentsEdit);
		
		// After the first close the parent is null, so a second call only hides the keyboard.
		View parent = (View) getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(MemoPopupView.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			close();
			
			break;
		case R.id.button_save:
		case R.id.button_slide:
			// slideShow is true only for the slide button. isExisting carries the contentsEntered
			// flag.
			saveMemo(contentsEntered, v.getId() == R.id.button_slide);

			// This is the same non-empty test saveMemo makes, so the popup stays open while the
			// empty-field alert is showing.
			if (!TextUtils.isEmpty(titleEdit.getText()) && !TextUtils.isEmpty(contentsEdit.getText())) {
				close();
			}
			
			break;
		case R.id.button_del:
			if (memoListener != null) {
				// The popup closes even when no listener is set.
				memoListener.onDelete();
			}

			close();
			
			break;
		}
	}
	
	// Shows an alert when the title or the contents are empty, else passes the memo on
	private void saveMemo(boolean isExisting, boolean slideShow) {
		String title = titleEdit.getText().toString();
		String contents = contentsEdit.getText().toString();
		// Blue is the background for a lone positive button. It changes to the left-side
		// background when two buttons are shown.
		int backgroundRes = R.drawable.bt_popup_bottom_blue;

		if (TextUtils.isEmpty(title)) {
			
			ViewerAlertDialog alert = new ViewerAlertDialog(getContext(), null);
			alert.setMessage(getResources().getString(R.string.view_alert_input_empty_title));
			ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);

			Button button;
			// If the negative button is hidden, the positive button is styled alone. Otherwise the
			// button returned by StringUtils.prepareAlertButtons is used.
			if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE) {
				button = ViewerAlertDialog.getPositiveButton(alert);
			} else {
				button = StringUtils.prepareAlertButtons(alert, R.drawable.bt_popup_bottom_right, alert);
				backgroundRes = R.drawable.bt_popup_bottom_left;
			}
			StringUtils.applyAlertButton(button, backgroundRes, alert, null);

		} else if (TextUtils.isEmpty(contents)) {

			// Reached only when the title is filled in, so the title is always checked first.
			ViewerAlertDialog alert = new ViewerAlertDialog(getContext(), null);
			alert.setMessage(getResources().getString(R.string.view_alert_input_empty_contents));
			ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);

			Button button;
			if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE) {
				button = ViewerAlertDialog.getPositiveButton(alert);
			} else {
				button = StringUtils.prepareAlertButtons(alert, R.drawable.bt_popup_bottom_right, alert);
				backgroundRes = R.drawable.bt_popup_bottom_left;
			}
			StringUtils.applyAlertButton(button, backgroundRes, alert, null);

		} else {
			if (memoListener != null) {
				memoListener.onSave(isExisting, title, contents, slideShow);
			}
		}
	}

	/**
	 * The listener is optional and is read at each save or delete click.
	 */
	public void setOnMemoEventListener(MemoEventListener listener) {
		memoListener = listener;
	}

	public interface MemoEventListener {
		void onSave(boolean isExisting, String title, String contents, boolean slideShow);
		void onDelete();
	}

}
