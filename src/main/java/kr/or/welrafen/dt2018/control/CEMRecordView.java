/*
 * Shows a popup for recording, playing back, saving, deleting and sharing a voice note tied to a
 * text-selection annotation. On creation it inflates its layout and puts the URL-decoded selection
 * text in an edit box. It then starts in StopMode if the annotation already names a saved file, or
 * in StandByMode with a fresh empty temp mp3 and a new recorder. The play button steps through
 * RecordMode in toggleRecording, and the player and recorder post tick messages to one shared
 * Handler, which shows elapsed time as mm:ss. Save and send first check and store the edited text,
 * then move the temp file under the per-user, per-book annotation folder, and report save, delete
 * or cancel to the listener as JSON.
 */
package kr.or.welrafen.dt2018.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import app.async.WorkerThread;
import app.ebook.AudioPlayer;
import app.ebook.Mp3Recorder;
import app.util.FileUtil;
import app.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.popup.RecordViewLifecycleListener;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.url.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the five wired buttons arrive in onClick, and timer ticks arrive in handleMessage
 * through the Handler built in initRecorder.
 */
public class CEMRecordView extends LinearLayout implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Created only in the StandByMode branch of initRecorder, so it stays null when the popup
	 * opens on an already saved recording.
	 */
	public Mp3Recorder recorder;

	/**
	 * Moves go StandByMode to RecordingMode to StopMode, then StopMode and PlayingMode alternate.
	 * Nothing returns to StandByMode, so a note is recorded only once per popup.
	 */
	public static enum RecordMode {
		StandByMode, RecordingMode, PlayingMode, StopMode
	}

	public interface RecordEventListener {
		void onResponse(String param);
		void onRecordShared(String recordPath, String msg);
	}

	public RecordMode mode;
	/**
	 * Null when the popup opens on an existing file. deleteTempFile and finalizeRecordFile check
	 * for null before using it.
	 */
	public String tempRecordPath;
	public UserDataAnnotation.AnnotationParam annotationParam;
	public TextView timerView;
	public RelativeLayout boxLayout;
	public Button saveOneButton;
	public LinearLayout saveTwoLayout;
	public Button deleteButton;
	public Button saveButton;
	public Button sendButton;
	public Button closeButton;
	public ImageButton playButton;
	public EditText selectionEdit;
	public AudioPlayer player;
	public RecordEventListener listener;
	public Handler handler;
	public Activity activity;

	/**
	 * Here activity is set only when the context is an Activity. The other constructor casts
	 * without checking and throws ClassCastException for any other context.
	 */
	public CEMRecordView(Context context, AttributeSet attrs, UserDataAnnotation.AnnotationParam param) {
		super(context, attrs);
		if (context instanceof Activity)
			this.activity = (Activity) context;
		this.annotationParam = param;
		initViews();
		initRecorder();
	}

	public CEMRecordView(Context context, UserDataAnnotation.AnnotationParam param) {
		super(context);
		this.activity = (Activity) context;
		this.annotationParam = param;
		AppLog.logDebug("CEMRecordView timestamp = "
				+ annotationParam.recordData.timestamp);
		AppLog.logDebug("CEMRecordView annotationFile = "
				+ annotationParam.recordData.annotationFile);
		initViews();
		initRecorder();
	}

	public static AudioPlayer getPlayer(CEMRecordView view) {
		return view.player;
	}

	public static RecordMode setMode(CEMRecordView view, RecordMode mode) {
		view.mode = mode;
		return mode;
	}

	public static void restoreButtons(CEMRecordView view) {
		view.enableButtons();
	}

	public void setOnRecordEventListener(RecordEventListener listener) {
		this.listener = listener;
	}

	/**
	 * The layout is inflated with attachToRoot false and then added by hand, so it becomes this
	 * view's single child. saveOneButton and saveTwoLayout get no click listener; the button is
	 * only enabled and disabled with the others.
	 */
	private void initViews() {
		// view box
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dtp_view_record, this, false);
		this.boxLayout = (RelativeLayout) v
				.findViewById(R.id.rl_box_layout);
		this.selectionEdit = (EditText) v
				.findViewById(R.id.et_selection_text);
		this.saveOneButton = (Button) v
				.findViewById(R.id.b_record_popup_save_one_button);
		this.saveTwoLayout = (LinearLayout) v
				.findViewById(R.id.ll_record_popup_save_two_button);
		this.deleteButton = (Button) v
				.findViewById(R.id.b_record_popup_delete);
		this.saveButton = (Button) v
				.findViewById(R.id.b_record_popup_save);
		this.sendButton = (Button) v
				.findViewById(R.id.b_record_popup_sendcomm);
		this.closeButton = (Button) v
				.findViewById(R.id.ib_record_popup_close);
		this.playButton = (ImageButton) v
				.findViewById(R.id.ib_record_popup_play);
		this.closeButton.setOnClickListener(this);
		this.playButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.sendButton.setOnClickListener(this);
		// progress box
		this.timerView = (TextView) v
				.findViewById(R.id.tv_record_timer);
		this.addView(v);

	}

	private void initRecorder() {
		// The handler must exist before the player and recorder, since both are given it to post
		// ticks.
		handler = new Handler(this);
		player = new AudioPlayer(handler);

		String encodedText = annotationParam.recordData.selectionText;
		// If decoding throws, for example on a null selectionText, the edit box keeps the text
		// from the layout.
		try {
			String textUtf8 = URLDecoder.decode(encodedText, "UTF-8");
			selectionEdit.setText(textUtf8);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (hasAnnotationFile()) {
			// 현재 노트와 연결된 녹음 파일이 존재하는지 여부를 확인
			mode = RecordMode.StopMode;
			playButton.setImageResource(R.drawable.cem_record_popup_play);
			enableButtons();
		} else {
			// 녹음 파일을 처음부터 생성하는 모드인 경우
			mode = RecordMode.StandByMode;
			playButton.setImageResource(R.drawable.cem_record_popup_start);
			disableButtons();
			// 녹음 파일을 임시로 쓸 위치
			String recordPath = "/DTBook/UserData/Temp/";
			// For timestamp 1234 this gives <dtBookDir>/DTBook/UserData/Temp/1234.mp3. A leftover
			// file with that name is deleted and recreated empty, so an old take is never played
			// back.
			File recordFile = new File(
					AppManager.requireInstance().getStorage()
							.getDtBookDir(),
					recordPath + annotationParam.recordData.timestamp + ".mp3");
			File parent = recordFile.getParentFile();
			if (parent != null) {
				if (!parent.exists())
					parent.mkdirs();
			}
			if (recordFile.exists()) {
				recordFile.delete();
			}
			try {
				recordFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			tempRecordPath = recordFile.getAbsolutePath();
			AppLog.logDebug("CEMRecordView mTempRecordPath = "
					+ tempRecordPath);
			recorder = new Mp3Recorder(tempRecordPath, 8000);
			recorder.setHandler(handler);
		}
	}

	private boolean hasAnnotationFile() {
		// 현재 상태를 표현하는 변수에 해당 녹음 파일명이 저장되었는지 여부를 확인
		return (annotationParam.recordData.annotationFile != null);
	}

	@Override
	public void onClick(View v) {
		// Close discards only the temp file, so an already saved recording survives, and reports
		// cancel only for a new note. Send does not remove the popup, but save does.
		switch (v.getId()) {
		case R.id.ib_record_popup_close:
			hideKeyboard();
			deleteTempFile();
			if (!hasAnnotationFile()) {
				if (listener != null)
					listener.onResponse(buildCancelResponse());
			}
			removeFromParent();
			break;
		case R.id.b_record_popup_save:
			if (!validateSelection())
				break;
			saveRecord();
			removeFromParent();
			break;
		case R.id.b_record_popup_delete:
			hideKeyboard();
			deleteRecord();
			break;
		case R.id.b_record_popup_sendcomm:
			if (!validateSelection())
				break;
			saveRecord();
			// For a new note, saveRecord has already set annotationFile through
			// finalizeRecordFile. The branch below is then taken, and the shared path is the moved
			// file, not the deleted temp path.
			String rfile = tempRecordPath;
			if (hasAnnotationFile()) {
				File recordFile = new File(AppManager.requireInstance().getStorage()
						.getDtBookDir(), getBookIdPath()
						+ annotationParam.recordData.annotationFile);
				rfile = recordFile.getAbsolutePath();
			}
			if (listener != null)
				listener.onRecordShared(rfile,
						annotationParam.recordData.selectionText);
			break;
		case R.id.ib_record_popup_play:
			hideKeyboard();
			toggleRecording();
			break;
		}
	}

	private void removeFromParent() {
		ViewGroup parent = (ViewGroup) this.getParent();
		if (parent != null) {
			// Removal detaches the view, which runs onDetachedFromWindow and stops any playback or
			// recording.
			parent.removeView(this);
		}
	}

	/**
	 * A saved note loses its mp3 and is re-saved with action "delete" before the listener hears
	 * "delete". A note never saved is reported as cancelled.
	 */
	private void deleteRecord() {

		deleteTempFile();

		if (hasAnnotationFile()) {
			// 저장된 녹음 파일의 경로를 가져온다
			String recordFilePath = AppManager.requireInstance().getStorage()
					.getDtBookDir().getAbsolutePath()
					+ getBookIdPath() + annotationParam.recordData.annotationFile;

			File recShared = new File(recordFilePath);
			if (recShared.exists())
				recShared.delete();
			annotationParam.recordData.action = "delete";
			BookFileManager.getInstance().saveAnnotation(annotationParam);
			try {
				JSONObject innerData = new JSONObject();
				innerData.put("result", "delete");
				innerData.put("annotationType", "recordData");
				innerData.put("pageNumber",
						annotationParam.recordData.pageNumber);
				innerData.put("timestamp", annotationParam.recordData.timestamp);
				JSONObject responseData = new JSONObject();
				responseData.put("response", innerData);
				if (listener != null)
					listener.onResponse(responseData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (listener != null)
				listener.onResponse(buildCancelResponse());
		}
		removeFromParent();
	}

	private void deleteTempFile() {
		if (tempRecordPath != null) {
			File file = new File(tempRecordPath);
			if (file.exists())
				file.delete();
		}
	}

	/**
	 * Does nothing for a note that already has a file, because text edits were already stored by
	 * validateSelection. If building the JSON fails, the listener gets a cancel response instead.
	 */
	private void saveRecord() {

		if (!hasAnnotationFile()) {
			finalizeRecordFile();
			try {
				JSONObject innerData = new JSONObject();
				innerData.put("result", "save");
				innerData.put("annotationType", "recordData");
				innerData.put("pageNumber",
						annotationParam.recordData.pageNumber);
				innerData.put("timestamp", annotationParam.recordData.timestamp);
				JSONObject responseData = new JSONObject();
				responseData.put("response", innerData);
				if (listener != null)
					listener.onResponse(responseData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null)
					listener.onResponse(buildCancelResponse());
			}
		}
	}

	private void toggleRecording() {
		switch (mode) {
		case RecordingMode:
			recorder.stopRecording();
			mode = RecordMode.StopMode;
			playButton.setImageResource(R.drawable.cem_record_popup_play);
			enableButtons();
			closeButton.setEnabled(true);
			break;

		case StandByMode:
			// Removes the empty placeholder from initRecorder before the recorder writes to the
			// same path.
			deleteTempFile();
			PackageManager pm = activity.getPackageManager();
			if (!pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE))
				break;
			try {
				int permissionCheck = ContextCompat.checkSelfPermission(this.getContext(),
						Manifest.permission.RECORD_AUDIO);
				// Without permission the request is made with request code 307 and the mode stays
				// StandByMode, so the next tap tries again.
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					android.support.v4.app.ActivityCompat.requestPermissions(activity,
							new String[] { Manifest.permission.RECORD_AUDIO },
							307);
					break;
				}
				recorder.startRecording();
				mode = RecordMode.RecordingMode;
				// Close stays disabled while recording and is enabled again only by the
				// RecordingMode branch.
				closeButton.setEnabled(false);
				playButton.setImageResource(R.drawable.cem_record_popup_stop);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case StopMode:
			// After a fresh recording the temp file is played; otherwise the path is rebuilt from
			// the saved annotation file.
			String recordFilePath = null;
			if (!hasAnnotationFile()) {
				// 녹음파일이 현재 처음부터 녹음상태인 경우
				recordFilePath = tempRecordPath;
			} else {
				recordFilePath = AppManager.requireInstance().getStorage()
						.getDtBookDir().getAbsolutePath()
						+ getBookIdPath() + annotationParam.recordData.annotationFile;
			}
			AppLog.logDebug("recordFilePath = "
					+ recordFilePath);
			// A new RecordViewLifecycleListener is built around this view for each playback. Its
			// local name hides the listener field inside this case.
			RecordViewLifecycleListener listener = new RecordViewLifecycleListener(
					this);
			player.play(listener, recordFilePath);
			mode = RecordMode.PlayingMode;
			playButton.setImageResource(R.drawable.cem_record_popup_stop);
			// The action buttons stay disabled during playback, and enabling them again is left to
			// the PlayingMode branch or to restoreButtons.
			disableButtons();
			break;

		case PlayingMode:
			player.stop();
			mode = RecordMode.StopMode;
			playButton.setImageResource(R.drawable.cem_record_popup_play);
			enableButtons();
			break;
		}
	}

	private void hideKeyboard() {
		if (getContext() != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(selectionEdit.getWindowToken(), 0);
		}
	}

	private void disableButtons() {
		this.deleteButton.setEnabled(false);
		this.saveButton.setEnabled(false);
		this.sendButton.setEnabled(false);
		this.saveOneButton.setEnabled(false);
	}

	private void enableButtons() {
		this.deleteButton.setEnabled(true);
		this.saveButton.setEnabled(true);
		this.sendButton.setEnabled(true);
		this.saveOneButton.setEnabled(true);
	}

	/**
	 * For timestamp 1234, annotationFile becomes record/1234.mp3. The temp file is renamed to
	 * <dtBookDir>/DTBook/UserData/<userid>/Annotation/<subBookId>/record/1234.mp3, creating the
	 * folders first, and the annotation is then saved.
	 */
	private void finalizeRecordFile() {
		if (tempRecordPath == null)
			return;
		annotationParam.recordData.annotationFile = "record"
				+ File.separator + annotationParam.recordData.timestamp + ".mp3";

		String filePath = getBookIdPath()
				+ annotationParam.recordData.annotationFile;
		File recordFile = new File(AppManager.requireInstance().getStorage().getDtBookDir(),
				filePath);
		File parent = recordFile.getParentFile();
		if (parent != null) {
			if (!parent.exists())
				parent.mkdirs();
		}
		File f = new File(tempRecordPath);
		f.renameTo(recordFile);
		BookFileManager.getInstance().saveAnnotation(annotationParam);
	}

	/**
	 * Begins and ends with a separator, so it joins directly between the storage path and
	 * annotationFile. replaceIllegalChars with '_' keeps the subBookId usable as a single folder
	 * name.
	 */
	private String getBookIdPath() {
		// /DTBook/UserData/<userid>/Annotation/<subBookId>/
		BookFileManager bfm = BookFileManager.getInstance();
		return "/DTBook/UserData/" + bfm.userid
				+ File.separator + "Annotation"
				+ File.separator
				+ FileUtil.replaceIllegalChars(annotationParam.recordData.subBookId, '_') + File.separator;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WorkerThread.MESSAGE_TICK:
			// 재생/녹음 경과 시간 표시
			long curPosition = Long.parseLong(String.valueOf(msg.obj));
			SimpleDateFormat fmt = new SimpleDateFormat("mm:ss", getResources()
					.getConfiguration().locale);
			// UTC formatting shows a pure duration with no local offset: 75000 ms gives "01:15".
			// Only minutes and seconds show, so 3600000 ms gives "00:00".
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			timerView.setText(fmt.format(new Date(curPosition)));
			break;
		}
		// Returning false marks the message as unhandled by this callback, so the Handler's own
		// handleMessage still runs.
		return false;
	}

	/**
	 * The inner object is put last, so a JSON failure midway returns "{}" rather than a partial
	 * response.
	 */
	private String buildCancelResponse() {
		JSONObject jCancelResponse = new JSONObject();
		try {
			JSONObject jInnerData = new JSONObject();
			jInnerData.put("result", "cancel");
			jInnerData.put("annotationType", "recordData");
			jInnerData.put("pageNumber", annotationParam.recordData.pageNumber);
			jInnerData.put("timestamp", annotationParam.recordData.timestamp);
			jCancelResponse.put("response", jInnerData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jCancelResponse.toString();
	}

	@Override
	public void onDetachedFromWindow() {
		// Stops playback and recording so neither goes on after the popup is removed.
		player.stop();
		// The recorder is non-null here, since RecordingMode is only reached from StandByMode,
		// which always creates one.
		if (mode == RecordMode.RecordingMode) {
			recorder.stopRecording();
			mode = RecordMode.StopMode;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Falls back to the stored value when decoding throws. A null input therefore returns null,
	 * and any non-null edit text then counts as changed.
	 */
	private static String decodeSelection(String stored) {
		try {
			return URLDecoder.decode(stored, "UTF-8");
		} catch (Exception e) {
			return stored;
		}
	}

	/**
	 * Empty text shows an alert and returns false, which stops save and send. Changed text is
	 * stored and saved at once, even before any recording is saved.
	 */
	public boolean validateSelection() {
		hideKeyboard();
		String selectionText = selectionEdit.getText().toString();
		if (selectionText.length() == 0) {
			ViewerAlertDialog contentNoneDialog = new ViewerAlertDialog(getContext(),
					null);
			contentNoneDialog.setMessage(getContext().getString(
					R.string.text_none_record_title));
			Button pb = ViewerAlertDialog.getPositiveButton(contentNoneDialog);
			pb.setVisibility(View.VISIBLE);
			// With no visible negative button, the positive button gets the full-width bottom
			// background; otherwise the two buttons take the right and left pieces.
			if (ViewerAlertDialog.getNegativeButton(contentNoneDialog).getVisibility() == View.GONE) {
				ViewerAlertDialog.getPositiveButton(contentNoneDialog).setBackground(
						contentNoneDialog.getContext().getResources().getDrawable(
								R.drawable.bt_popup_bottom_blue, null));
			} else {
				ViewerAlertDialog.getPositiveButton(contentNoneDialog).setBackground(
						contentNoneDialog.getContext().getResources().getDrawable(
								R.drawable.bt_popup_bottom_right, null));
				ViewerAlertDialog.getNegativeButton(contentNoneDialog).setBackground(
						contentNoneDialog.getContext().getResources().getDrawable(
								R.drawable.bt_popup_bottom_left, null));
			}
			contentNoneDialog.show();
			return false;
		} else if (!selectionText
				.equals(decodeSelection(annotationParam.recordData.selectionText))) {
			// 원래 텍스트와 달라졌다면
			// selectionText 값을 업데이트 해 준다. (저장 형식은 URL 인코딩)
			annotationParam.recordData.modified = DateUtil.nowUtcString();
			// URLEncoder writes spaces as '+'; swapping them for %20 gives "a b" → "a%20b". A
			// literal plus is already %2B and is left alone.
			annotationParam.recordData.selectionText = URLEncoder.encode(selectionText, StandardCharsets.UTF_8).replace("+", "%20");
			AppLog.debugTagged("recordData", "selectionText modified : "
					+ annotationParam.recordData.modified);
			BookFileManager.getInstance().saveAnnotation(annotationParam);
		}
		selectionEdit.clearFocus();
		return true;
	}
}
