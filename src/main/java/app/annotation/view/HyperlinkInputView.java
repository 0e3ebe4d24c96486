/*
 * Shows an overlay for entering a hyperlink title and URL, filled from the values passed in, and
 * reports the result to a HyperlinkEventListener. A non-empty initial URL turns on edit mode and
 * is shown without its http scheme. On OK, an empty title or URL shows an alert and keeps the
 * overlay; otherwise the URL gets a scheme added back before onConfirm. Close, cancel and a
 * successful OK hide the keyboard and remove the view from its parent. The add-file button starts
 * a content picker through the owning fragment with request code 6.
 */
package app.annotation.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;

public class HyperlinkInputView extends FrameLayout implements View.OnClickListener {
	public static final String TAG = "ha";

	public static interface HyperlinkEventListener {
		void onCancel();
		void onConfirm(boolean editMode, String title, String url);
	}
	
	public Fragment fragment;
	public View layoutView;
	public EditText titleEditText;
	public EditText urlEditText;
	public HyperlinkEventListener eventListener;
	public String initialTitle;
	public String initialUrl;
	public boolean editMode;
	
	public HyperlinkInputView(Fragment fragment, String title, String url) {
		super(fragment.getActivity());
		this.fragment = fragment;
		initialTitle = title;
		initialUrl = url;
		initViews();
	}

	private void initViews() {
		// Being clickable makes the overlay consume touches that reach it, so views beneath it do
		// not receive them.
		setClickable(true);
		
		layoutView = LayoutInflater.from(getContext()).inflate(R.layout.view_connect, null);
		addView(layoutView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		titleEditText = (EditText) layoutView.findViewById(R.id.edittext_title);
		urlEditText = (EditText) layoutView.findViewById(R.id.edittext_url);
		
		if (!TextUtils.isEmpty(initialTitle)) {
			titleEditText.setText(initialTitle);
			titleEditText.setSelection(initialTitle.length());
		}
		// Edit mode is decided once, here, from the initial URL; a null or empty URL means a new
		// link.
		if (!TextUtils.isEmpty(initialUrl)) {
			editMode = true;
			initialUrl = stripScheme(initialUrl);
			
			urlEditText.setText(initialUrl);
			urlEditText.setSelection(initialUrl.length());
		}
		
		layoutView.findViewById(R.id.button_close).setOnClickListener(this);
		layoutView.findViewById(R.id.button_ok).setOnClickListener(this);
		layoutView.findViewById(R.id.button_cancel).setOnClickListener(this);
		layoutView.findViewById(R.id.bt_add_file).setOnClickListener(this);
	}

	private String stripScheme(String url) {
		if (AnnotationProviderImpl.isHttp(url)) {
			int i = url.indexOf("://");
			if (i > 0) {
				url = url.substring(i + "://".length());
			}
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_close:
			// Close hides without telling the listener, while cancel calls onCancel first.
			hide();
			break;
		case R.id.button_cancel:
			if(eventListener != null) {
				eventListener.onCancel();
			}
			hide();
			break;
		case R.id.button_ok:
			String title = titleEditText.getText().toString();
			String url = urlEditText.getText().toString();
			// This is the default drawable when the alert's negative button is gone; when both
			// buttons show, the chosen button gets the left drawable after prepareButtons.
			int buttonRes = R.drawable.bt_popup_bottom_blue;
			// The title is checked before the URL, so when both are empty only the title alert
			// appears.
			if (TextUtils.isEmpty(title)) {
				ViewerAlertDialog dialog = new ViewerAlertDialog(getContext(), null);
				dialog.setMessage(getResources().getString(R.string.view_alert_input_empty_title));
				ViewerAlertDialog.getPositiveButton(dialog).setVisibility(VISIBLE);
				Button button;
				if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
					button = ViewerAlertDialog.getPositiveButton(dialog);
				} else {
					button = StringUtils.prepareButtons(dialog, R.drawable.bt_popup_bottom_right, dialog);
					buttonRes = R.drawable.bt_popup_bottom_left;
				}
		
				StringUtils.showWithButton(button,
						buttonRes, dialog, null);
			} else if (TextUtils.isEmpty(url)) {
				ViewerAlertDialog dialog = new ViewerAlertDialog(getContext(), null);
				dialog.setMessage(getResources().getString(R.string.view_input_url));
				ViewerAlertDialog.getPositiveButton(dialog).setVisibility(VISIBLE);
				Button button;
				if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
					button = ViewerAlertDialog.getPositiveButton(dialog);
				} else {
					button = StringUtils.prepareButtons(dialog, R.drawable.bt_popup_bottom_right, dialog);
					buttonRes = R.drawable.bt_popup_bottom_left;
				}
		
				StringUtils.showWithButton(button,
						buttonRes, dialog, null);
			} else {
				// Without a listener the input is dropped, but the overlay still closes.
				if(eventListener != null) {
					// Add scheme if needed
					url = normalizeUrl(url);
					eventListener.onConfirm(editMode, title, url);
				}
				hide();
			}
			break;
		case R.id.bt_add_file:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});

			fragment.startActivityForResult(intent, 6);
		default:
			break;
		}
	}

	private String normalizeUrl(String url) {
		if (!AnnotationProviderImpl.isFile(url)
				&& !AnnotationProviderImpl.isHttp(url)) {
			url = StringUtils.concat("http://", url);
		}
		return url;
	}
	
	private void hide() {
		AppUtil.hideKeyboard(getContext(), titleEditText);
		AppUtil.hideKeyboard(getContext(), urlEditText);
		
		// Removal is skipped when the view is already detached, so calling hide twice is harmless.
		ViewGroup parent = (ViewGroup) getParent();
		if(parent != null) {
			parent.removeView(this);
		}
	}

	/**
	 * Empty paths are ignored; otherwise the URL field is replaced as given, with no scheme
	 * stripped or added.
	 */
	public void setImagePath (String msg) {
		Log.d(TAG, "setImagePath] path=" + msg);
		if(TextUtils.isEmpty(msg))
			return;
		
		urlEditText.setText(msg);
	}
	
	public void setOnHyperlinkEventListener(HyperlinkEventListener l) {
		eventListener = l;
	}
}
