/*
 * Popup panel for recording an audio note to filePath, playing it back, titling it, and saving,
 * deleting or sending it. Whether the file exists at construction picks the mode: an existing
 * recording opens with play and modify, otherwise record and save. The recorder and player post to
 * one Handler whose tick messages drive the timer text. Results go to the RecordEventListener, and
 * close removes the panel from its parent, after which onDetachedFromWindow stops playback.
 */
package app.annotation.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.async.AnnotationSaveTask;
import app.async.WorkerThread;
import app.ebook.AudioPlayer;
import app.ebook.Mp3Recorder;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.widget.PopupLayout;

public class RecordPanel extends FrameLayout implements PopupLayout.PopupCloseListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, Handler.Callback {

	/**
	 * Built in initViews with this panel as callback and shared by recorder and player, so their
	 * messages reach handleMessage on the thread that created the panel.
	 */
	public Handler handler;

	public View contentView;
	public CheckBox recordCheck;
	public CheckBox playCheck;
	public EditText titleEdit;
	public TextView statusText;
	public TextView timerText;
	public Button saveButton;
	public Button modifyButton;

	public String initialTitle;
	public String initialTime;
	public Mp3Recorder recorder;
	public AudioPlayer player;
	/**
	 * Set only when saveRecord finds the file; cleared when a new recording starts and on delete.
	 * close reads it to decide whether the file is kept.
	 */
	public boolean saved;

	public RecordEventListener eventListener;

	/**
	 * True when the file already existed at construction; only the delete button clears it.
	 */
	public boolean hasRecording;

	public String filePath;

	public RecordPanel(Context context) {
		this(context, null, "", null);
	}

	public RecordPanel(Context context, String title, String filePath,
					   String initialTime) {
		super(context);
		this.initialTitle = title;
		this.filePath = filePath;
		this.initialTime = initialTime;
		// filePath must not be null, since new File(null) throws.
		if (new File(filePath).exists()) {
			hasRecording = true;
		}
		// A null or empty time is shown as "00:00".
		if (TextUtils.isEmpty(this.initialTime)) {
			this.initialTime = "00:00";
		}
		initViews();
	}

	public static CheckBox getPlayCheck(RecordPanel panel) {
		return panel.playCheck;
	}

	public static TextView getStatusText(RecordPanel panel) {
		return panel.statusText;
	}

	public static String getFilePath(RecordPanel panel) {
		return panel.filePath;
	}

	public static EditText getTitleEdit(RecordPanel panel) {
		return panel.titleEdit;
	}

	private void initViews() {
		setClickable(true);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		contentView = inflater.inflate(R.layout.view_record, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(contentView, params);

		handler = new Handler(this);
		recorder = new Mp3Recorder(filePath, 8000);
		player = new AudioPlayer(handler);
		recorder.setHandler(handler);
		recordCheck = (CheckBox) contentView.findViewById(R.id.checkbox_record);
		playCheck = (CheckBox) contentView.findViewById(R.id.checkbox_play);
		titleEdit = (EditText) contentView.findViewById(R.id.edittext_title);
		statusText = (TextView) contentView.findViewById(R.id.textview_status);
		timerText = (TextView) contentView.findViewById(R.id.textview_timer);
		saveButton = (Button) contentView.findViewById(R.id.button_save);
		modifyButton = (Button) contentView.findViewById(R.id.button_modify);
		// An existing recording shows play and modify and hides record and save; a missing one
		// shows the reverse.
		if (hasRecording) {
			recordCheck.setVisibility(View.GONE);
			playCheck.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			modifyButton.setVisibility(View.VISIBLE);
			statusText.setText(R.string.view_play);
		} else {
			recordCheck.setVisibility(View.VISIBLE);
			playCheck.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			modifyButton.setVisibility(View.GONE);
			statusText.setText(R.string.view_record);
		}
		if (!TextUtils.isEmpty(initialTitle)) {
			titleEdit.setText(initialTitle);
			// Puts the cursor after the prefilled title.
			titleEdit.setSelection(initialTitle.length());
		}
		timerText.setText(initialTime);

		saveButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		contentView.findViewById(R.id.button_sendcomm).setOnClickListener(this);
		contentView.findViewById(R.id.button_close).setOnClickListener(this);
		contentView.findViewById(R.id.button_del).setOnClickListener(this);
		recordCheck.setOnCheckedChangeListener(this);
		playCheck.setOnCheckedChangeListener(this);
	}

	@Override
	public void close() {
		if (recorder.isRecording()) {
			// Unchecking goes through onCheckedChanged, which stops the recorder and switches to
			// play mode.
			recordCheck.setChecked(false);
		}
		// E.g. a new take closed unsaved has saved and hasRecording both false, so its file is
		// removed; the delete button clears both flags before calling close, so its file is
		// removed the same way.
		if (!saved && !hasRecording) { // 저장하지 않고 닫는 경우, 녹음 파일 삭제
			new File(filePath).delete();
		}
		if (eventListener != null) {
			// Reports true when a save happened or an earlier recording is kept.
			eventListener.onFinish(saved || hasRecording);
		}
		ViewGroup parent = (ViewGroup) (getParent());
		if (parent != null) {
			parent.removeView(RecordPanel.this);
		}
	}

	private void sendComment() {
		// The save task starts once saveRecord returns, whether or not saved became true.
		saveRecord();
		new AnnotationSaveTask(getContext(), new HomeworkListCallback(this))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Steps run in order: stop any recording, require a title, require the file, then mark saved
	 * and report.
	 */
	private void saveRecord() {
		if (recorder.isRecording()) {
			recordCheck.setChecked(false);
		}
		if (TextUtils.isEmpty(titleEdit.getText())) {
			Context context = getContext();
			ViewerAlertDialog dialog = new ViewerAlertDialog(context, null);
			dialog.setMessage(getResources().getString(
					R.string.view_alert_input_empty_title));
			ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
			// The button background depends on whether the dialog's negative button is hidden.
			if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
				StringUtils.setButtonDrawable(ViewerAlertDialog.getPositiveButton(dialog),
						R.drawable.bt_popup_bottom_blue, dialog, null);
			} else {
				StringUtils.setButtonDrawable(
						StringUtils.getButton(dialog,
								R.drawable.bt_popup_bottom_right, dialog),
						R.drawable.bt_popup_bottom_left, dialog, null);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				Context context = getContext();
				ViewerAlertDialog dialog = new ViewerAlertDialog(context, null);
				dialog.setMessage(getResources().getString(
						R.string.view_alert_input_empty_record));
				ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
				if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
					StringUtils.setButtonDrawable(ViewerAlertDialog.getPositiveButton(dialog),
							R.drawable.bt_popup_bottom_blue, dialog, null);
				} else {
					StringUtils.setButtonDrawable(
							StringUtils.getButton(dialog,
									R.drawable.bt_popup_bottom_right, dialog),
							R.drawable.bt_popup_bottom_left, dialog, null);
				}
			} else {
				saved = true;
				if (eventListener != null) {
					// hasRecording is passed as the modified flag, so it is true when an existing
					// recording is saved again.
					eventListener.onSaved(hasRecording, titleEdit.getText()
							.toString(), filePath, timerText.getText()
							.toString());
				}
			}
		}
	}

	public void setOnRecordEventListener(RecordEventListener listener) {
		eventListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_save:
			saveRecord();
			// The panel stays open when the title or the file was missing.
			if (saved) {
				close();
			}
			break;
		case R.id.button_modify:
			// Switches back to record mode with the timer at 00:00; the file, saved and
			// hasRecording are left unchanged here.
			recordCheck.setVisibility(View.VISIBLE);
			playCheck.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			modifyButton.setVisibility(View.GONE);
			timerText.setText("00:00");
			break;
		case R.id.button_close:
			close();
			break;
		case R.id.button_sendcomm:
			sendComment();
			break;
		case R.id.button_del:
			// Both flags are cleared before close, so close deletes the file and reports
			// onFinish(false).
			hasRecording = false;
			saved = false;
			if (eventListener != null) {
				eventListener.onDelete();
			}
			close();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_record:
			if (isChecked) {
				// A new take makes any earlier save stale.
				saved = false;
				recorder.startRecording();
				statusText.setText(R.string.view_stop);
			} else {
				recorder.stopRecording();
				// Stopping swaps the record box for the play box, so the clip can be played
				// straight away.
				recordCheck.setVisibility(View.GONE);
				playCheck.setVisibility(View.VISIBLE);
				statusText.setText(R.string.view_play);
			}
			break;
		case R.id.checkbox_play:
			if (isChecked) {
				// The player gets a MediaControlListener bound to this panel.
				player.play(new MediaControlListener(this), filePath);
			} else {
				player.stop();
				statusText.setText(R.string.view_play);
			}
			break;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Playback and any recording stop whenever the panel leaves the window, including when
		// close() removes it.
		if (recorder.isRecording()) {
			recordCheck.setChecked(false);
		}
		player.stop();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WorkerThread.MESSAGE_TICK: // 경과 시간(ms) 표시
			// msg.obj holds elapsed milliseconds, read through its string form and shown as
			// minutes and seconds using the configured locale.
			long milli = Long.parseLong(String.valueOf(msg.obj));
			timerText.setText(new SimpleDateFormat("mm:ss", getResources()
					.getConfiguration().locale).format(new Date(milli)));
			break;
		default:
		}
		// Returning false leaves the message unmarked as handled, so the Handler's own
		// handleMessage also runs.
		return false;
	}

	/**
	 * Callbacks for the panel's owner: onSaved carries the title, file path and shown time,
	 * onFinish the close result, onDelete the delete button.
	 */
	public interface RecordEventListener {
		void onSaved(boolean modified, String title, String filePath,
					 String time);

		void onFinish(boolean saved);

		void onDelete();
	}
}
