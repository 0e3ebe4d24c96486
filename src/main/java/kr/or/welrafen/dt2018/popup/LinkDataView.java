/*
 * View-based popup for editing one annotation's list of linked items, each either a titled URL or
 * a local file path. The constructors normalise the annotation's stored list, and then initViews
 * copies it into a working list. The adapter, the add-URL box, file picking and the per-row
 * actions all edit that working list. Save copies the working list back into the annotation and
 * persists it through BookFileManager, while close, save and delete report a JSON response to the
 * optional callback. Whether the annotation already had items (hasExistingFiles) decides which
 * response is sent, and whether any is sent at all.
 */
package kr.or.welrafen.dt2018.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.adapter2.LinkDataAdapter;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.AnnotationParam;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.AttachedFileV2;
import kr.or.welrafen.dt2018.url.DateUtil;

import app.util.StringUtils;
import app.util.AppLog;
import app.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkDataView extends LinearLayout implements View.OnClickListener {

    /**
     * Used only for string lookups; the source dialog itself is built on the view's own context,
     * since dialogs need an activity-bound context.
     */
    public Context appContext;

	public Fragment fragment;

	public AnnotationParam annotationParam;
	public RelativeLayout titleBox;
	public EditText titleInput;
	public EditText urlInput;
	public Button deleteButton;
	public Button saveButton;
	public ListView attachmentList;
	/**
	 * Working copy edited by the popup; the annotation's own list is overwritten only on Save.
	 */
	public ArrayList<AttachedFileV2> attachedFiles;
	public LinkDataAdapter attachmentAdapter;
	public LinkDataCallback callback;
	/**
	 * True when the annotation already had at least one item at construction; it is set nowhere
	 * else.
	 */
	public boolean hasExistingFiles = false;

	/**
	 * Must run after initAttachments, because the addAll below would fail on a null stored list.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dtp_view_linkdata, this, false);

		titleBox = (RelativeLayout) v.findViewById(R.id.rl_box_layout);
		titleInput= (EditText) v.findViewById(R.id.et_add_title);
		urlInput = (EditText) v.findViewById(R.id.et_add_url_file);
		urlInput.setOnKeyListener(new ShortcutUrlKeyListener(this));

		v.findViewById(R.id.ib_linkdata_popup_close).setOnClickListener(this);
		v.findViewById(R.id.b_linkdata_add_url).setOnClickListener(this);
		v.findViewById(R.id.b_linkdata_add_file).setOnClickListener(this);
		deleteButton = (Button) v.findViewById(R.id.b_linkdata_popup_delete);
		deleteButton.setOnClickListener(this);
		saveButton = (Button) v.findViewById(R.id.b_linkdata_popup_save);
		saveButton.setOnClickListener(this);
		attachmentList = (ListView) v.findViewById(R.id.lv_linkdata);

		// A new list object, so adding or removing rows here leaves the annotation's list
		// untouched until Save.
		attachedFiles = new ArrayList<>();
		attachedFiles.addAll(annotationParam.datalinkData.attachedFileListV2);
		attachmentAdapter = new LinkDataAdapter(getContext(), R.layout.dtp_listitem_linkdata, attachedFiles, new AttachmentActionListener(this));
		attachmentList.setAdapter(attachmentAdapter);

		addView(v);

		updateSaveState();
	}

    /**
     * The annotation and its datalinkData must be non-null, because the timestamp is read from
     * them right away.
     */
    public LinkDataView(Fragment fragment, UserDataAnnotation.AnnotationParam annotationParam, LinkDataCallback callback) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.appContext = fragment.getContext().getApplicationContext();
        this.annotationParam = annotationParam;
        this.callback = callback;
        AppLog.logDebug("DTPLinkDataView timestamp = " + annotationParam.datalinkData.timestamp);
        this.initAttachments();
        initViews();
    }

    /**
     * This constructor sets no callback, so the null checks in onClick skip every response.
     */
    public LinkDataView(Fragment fragment, AttributeSet attrs, AnnotationParam annotationParam) {
        super(fragment.getContext(), attrs);
        this.fragment = fragment;
        this.appContext = fragment.getContext().getApplicationContext();
        this.annotationParam = annotationParam;
        this.initAttachments();
        initViews();
    }

	/**
	 * These static helpers expose the view's fields and private steps to the listener classes in
	 * this package.
	 */
	public static EditText getTitleInput(LinkDataView view) {
		return view.titleInput;
	}

	public static boolean checkExtension(LinkDataView view, String extension) {
		return view.isSupportedExtension(extension);
	}

	public static EditText getUrlInput(LinkDataView view) {
		return view.urlInput;
	}

	public static ArrayList<AttachedFileV2> getAttachedFiles(LinkDataView view) {
		return view.attachedFiles;
	}

	public static LinkDataAdapter getAttachmentAdapter(LinkDataView view) {
		return view.attachmentAdapter;
	}

	public static void refreshSaveState(LinkDataView view) {
		view.updateSaveState();
	}

	public static Fragment getFragment(LinkDataView view) {
		return view.fragment;
	}

	/**
	 * Either marks the view as editing an existing annotation, or replaces a null or empty stored
	 * list with a fresh empty one; an empty list leaves hasExistingFiles false.
	 */
	private void initAttachments() {
		ArrayList<AttachedFileV2> atts = annotationParam.datalinkData.attachedFileListV2;
		if (atts != null && atts.size() > 0) {
			hasExistingFiles = true;
		} else {
			annotationParam.datalinkData.attachedFileListV2 = new ArrayList<>();
		}
	}

	private void saveAnnotation() {
		BookFileManager.getInstance().saveAnnotation(annotationParam);
	}

	/**
	 * Adds a file-only entry: the title and URL are empty and the path goes in the third slot,
	 * which URL entries leave empty.
	 */
	public void addAttachedFile(String path) {
		attachedFiles.add(new UserDataAnnotation.AttachedFileV2("", "", path));
		attachmentAdapter.notifyDataSetChanged();
		updateSaveState();
	}

	public interface LinkDataCallback {
		void onResult(String result);
	}

	/**
	 * Yields
	 * {"response":{"result":"cancel","annotationType":"datalinkData","pageNumber":…,"timestamp":…}}.
	 * A JSONException is only printed, so in that case the string can lack the inner object and
	 * come out as "{}".
	 */
	private String buildCancelResponse() {

        JSONObject responseObject = new JSONObject();
        try {
            JSONObject innerData = new JSONObject();
            innerData.put("result", "cancel");
            innerData.put("annotationType", "datalinkData");
            innerData.put("pageNumber", annotationParam.datalinkData.pageNumber);
            innerData.put("timestamp", annotationParam.datalinkData.timestamp);
            responseObject.put("response", innerData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseObject.toString();
	}

	/**
	 * Same shape as the cancel response with the result "save", but a JSONException propagates so
	 * that the save branch can fall back to the cancel response.
	 */
	private String buildSaveResponse() throws JSONException {
		JSONObject innerData = new JSONObject();
            innerData.put("result", "save");
            innerData.put("annotationType", "datalinkData");
            innerData.put("pageNumber", annotationParam.datalinkData.pageNumber);
            innerData.put("timestamp", annotationParam.datalinkData.timestamp);
		JSONObject responseObject = new JSONObject();
            responseObject.put("response", innerData);
		return responseObject.toString();
	}

	/**
	 * Hides the keyboard for both fields and then detaches from the parent; when not attached, it
	 * does nothing more.
	 */
	private void dismissView() {
		AppUtil.hideKeyboard(getContext(), urlInput);
		AppUtil.hideKeyboard(getContext(), titleInput);
		ViewGroup v = (ViewGroup) getParent();
		if (v != null) {
			v.removeView(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_linkdata_popup_close:
				// Closing a new annotation reports cancel, while closing an existing one sends
				// nothing.
				if (!hasExistingFiles) {
					if (callback != null) {
						callback.onResult(buildCancelResponse());
					}
				}
				dismissView();
				break;
			case R.id.b_linkdata_add_url:
				String titleStr = titleInput.getText().toString();
				String urlString = urlInput.getText().toString();

				// A blank or whitespace-only URL goes to the empty-URL alert branch and returns
				// without adding anything.
				if (!urlString.trim().isEmpty()) {
					if (!urlString.toLowerCase().startsWith("http://") &&
							!urlString.toLowerCase().startsWith("https://")) {
						urlString = "https://" + urlString;
					}
					// URL entries carry the title and the URL with an empty path; the title itself
					// may be empty.
					AttachedFileV2 attachedFile = new AttachedFileV2(titleStr, urlString,
							"");
					attachedFiles.add(attachedFile);
					attachmentAdapter.notifyDataSetChanged();
					urlInput.setText("");
					titleInput.setText("");
					updateSaveState();
				} else {
					final ViewerAlertDialog viewerDialog = new ViewerAlertDialog(getContext(), null);
					viewerDialog.setMessage(getContext().getString(R.string.view_dialog_message_empty_shortcut_url));
					ViewerAlertDialog.getPositiveButton(viewerDialog).setVisibility(View.VISIBLE);
					if (ViewerAlertDialog.getNegativeButton(viewerDialog).getVisibility() == View.GONE) {
						StringUtils.applyButtonBackground(
								ViewerAlertDialog.getPositiveButton(viewerDialog),
								R.drawable.bt_popup_bottom_blue,
								viewerDialog,
								null);
					} else {
						StringUtils.applyButtonBackground(
								StringUtils.setOtherButtonBackground(viewerDialog, R.drawable.bt_popup_bottom_right, viewerDialog),
								R.drawable.bt_popup_bottom_left,
								viewerDialog,
								null);
					}
					return;
				}
				break;
			case R.id.b_linkdata_add_file:
				// The dialog call returns at once and the chosen file arrives later, so this
				// save-state check sees the list unchanged.
				showSourceDialog();
				updateSaveState();
				break;
			case R.id.b_linkdata_popup_save:
				// Only an existing annotation gets a modified time.
				if (hasExistingFiles) {
					annotationParam.datalinkData.modified = DateUtil.nowUtcString();
				}
				// Clearing and then calling addAll keeps the annotation's list object and replaces
				// its contents with the working copy.
				annotationParam.datalinkData.attachedFileListV2.clear();
				annotationParam.datalinkData.attachedFileListV2.addAll(attachedFiles);
				saveAnnotation();
				// Only a new annotation reports save; an existing one is saved silently before
				// closing.
				if (!hasExistingFiles) {
					try {
						String result = buildSaveResponse();
						if (callback != null) {
							callback.onResult(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onResult(buildCancelResponse());
						}
					}
				}
				dismissView();
				break;
			case R.id.b_linkdata_popup_delete:
				// For an existing annotation, the delete is recorded as an action flag, saved and
				// then reported. For a new one, nothing is saved and cancel is reported.
				if (hasExistingFiles) {
					annotationParam.datalinkData.action = "delete";
					saveAnnotation();
					try {
						JSONObject responseContents = new JSONObject();
						responseContents.put("result", "delete");
						responseContents.put("annotationType", "datalinkData");
						responseContents.put("pageNumber", annotationParam.datalinkData.pageNumber);
						responseContents.put("timestamp", annotationParam.datalinkData.timestamp);

						JSONObject resObj = new JSONObject();
						resObj.put("response", responseContents);
						if (callback != null) {
							callback.onResult(resObj.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (callback != null) {
						callback.onResult(buildCancelResponse());
					}
				}
				dismissView();
				break;
		}
	}

	private void updateSaveState() {
		// Save is enabled exactly when the working list holds at least one item. For example, it
		// becomes enabled after the first add and disabled again when the last row is deleted.
		if (attachedFiles.size() > 0) {
			enableSave();
		} else {
			disableSave();
		}
	}

	private void enableSave() {
		saveButton.setEnabled(true);
	}

	private void disableSave() {
		saveButton.setEnabled(false);
	}

	/**
	 * Scans for a U+0000 character and stops at the first one; an empty string returns false and a
	 * null one throws.
	 */
	public static boolean containsNullChar(String str) {
		int size = str.length();
		for (int i=0; i<size; i++){
			if(str.charAt(i) == '\0'){
				return true;
			}
		}
		return false;
	}

	private void showSourceDialog() {
		String title = appContext.getString(R.string.view_dialog_title_choose_image_source);
		String fromGallary = appContext.getString(R.string.image_source_gallery);
		String fromCamera = appContext.getString(R.string.image_source_camera);
		String fromVideo = appContext.getString(R. string.image_source_video);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

		// set title
		alertDialogBuilder.setTitle(title);

		// add a list
		CharSequence[] galleries = {fromGallary, fromCamera, fromVideo};

		// The row order here must match the which values handled by AttachSourceClickListener2: 0
		// gallery, 1 camera, 2 video.
		alertDialogBuilder.setItems(galleries, new AttachSourceClickListener2(this));
		// show alert dialog
		alertDialogBuilder.show();
	}

	/**
	 * Only HEIC is refused, in any letter case; a null extension counts as supported.
	 */
	private boolean isSupportedExtension(String extension) {
		return !"heic".equalsIgnoreCase(extension);
	}
}
