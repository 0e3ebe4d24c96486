/*
 * Modal dialog that lets the user pick internal or external memory and shows the free space passed
 * in for each. Callers build it with newInstance(title), then set both sizes and the listener
 * before it is shown. The sizes matter because onCreateView reads them only once, when the view is
 * built. The two image buttons act as a radio pair through their selected state. Confirm reports
 * whether the external one is selected, cancel reports a cancel, and either one then dismisses the
 * dialog.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.or.welrafen.dt2018.util.ExternalStorage;

public class StorageSelectDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

	public StorageSelectListener listener;

	public ImageButton externalButton;
	public ImageButton internalButton;

	/**
	 * Read only in onCreateView and formatted by ExternalStorage.getFileSize; changing them after
	 * the view exists does not update the labels.
	 */
	public long externalSize;
	public long internalSize;

	public static final String ARG_TITLE = "title_string";

	public String title;

	public interface StorageSelectListener {
		void onCancel();

		void onConfirm(boolean isExternalMemory);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * The title travels in the arguments bundle, so it survives fragment recreation and is read
	 * back in onCreate. Sizes and listener are plain fields set afterwards.
	 */
	public static StorageSelectDialog newInstance(String title) {
		StorageSelectDialog fragment = new StorageSelectDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	public void setInternalSize(long internalSize) {
		this.internalSize = internalSize;
	}

	public void setListener(StorageSelectListener listener) {
		this.listener = listener;
	}

	public void setExternalSize(long externalSize) {
		this.externalSize = externalSize;
	}

	@Override
	public void onClick(View v) {
		// Tapping either memory button selects it and clears the other, so at most one of the two
		// is selected at a time.
		switch (v.getId()) {
			case R.id.b_external_memory:
				externalButton.setSelected(true);
				internalButton.setSelected(false);
				break;
			case R.id.b_internal_memory:
				externalButton.setSelected(false);
				internalButton.setSelected(true);
				break;
			case R.id.b_dialog_confirm:
				// The listener is optional. Confirm and cancel still reach dismiss() without one.
				if (listener != null) {
					// The external button's selected state is the answer: true means external
					// memory, false means internal.
					listener.onConfirm(externalButton.isSelected());
				}
				dismiss();
				break;
			case R.id.b_dialog_cancel:
				if (listener != null) {
					listener.onCancel();
				}
				dismiss();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.ViewerDialog);
		if (getArguments() != null) {
			title = getArguments().getString(ARG_TITLE);
		}
	}

	@android.support.annotation.Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so back press or an outside touch cannot close it; the user leaves only
		// through confirm or cancel, which is what reaches the listener.
		setCancelable(false);
		View rootView = inflater.inflate(R.layout.dtp_dialog_fragment_select_storage, container);
		((TextView) rootView.findViewById(R.id.tv_select_storage_title)).setText(title);
		externalButton = (ImageButton) rootView.findViewById(R.id.b_external_memory);
		internalButton = (ImageButton) rootView.findViewById(R.id.b_internal_memory);
		externalButton.setOnClickListener(this);
		internalButton.setOnClickListener(this);
		// Internal is the default, so confirming without touching either button reports false.
		internalButton.setSelected(true);
		rootView.findViewById(R.id.b_dialog_confirm).setOnClickListener(this);
		rootView.findViewById(R.id.b_dialog_cancel).setOnClickListener(this);
		TextView outTextView = (TextView) rootView.findViewById(R.id.tv_available_sd);
		TextView inTextView = (TextView) rootView.findViewById(R.id.tv_available_in);
		outTextView.setText(ExternalStorage.getFileSize(externalSize) + " 사용 가능");
		inTextView.setText(ExternalStorage.getFileSize(internalSize) + " 사용 가능");
		return rootView;
	}

}
