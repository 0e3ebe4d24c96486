/*
 * Lists a data item's files in a paged, sortable grid and lets the user upload a file to that
 * item. The first page loads only once the fragment is both created and visible: onViewCreated and
 * setUserVisibleHint share the visibility and init flags, so the load is started by whichever of
 * the two comes second. Paging state (page number, size, sort key) lives in fields that outside
 * code reads and writes through the static accessors, and DataListTask reports pages to a
 * callback. FileDownloadTask downloads files of unknown or application type into Downloads and
 * hands either the local file or the remote URL to a viewer activity.
 */
package app.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import app.annotation.view.FileListAdapter;
import app.async.DataListTask;
import app.async.GroupUploadTask;
import app.util.FileUtil;
import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;
import app.util.StringUtils;

public class DataListFragment
extends Fragment implements Reloadable,
		View.OnClickListener {
	
	/**
	 * Request code for the file picker started by the upload button, matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_FILE_PICK = 1;
	
	/**
	 * Id of the data item whose files are listed and to which uploads go. It is read from the
	 * arguments in onViewCreated.
	 */
	public String dataId;
	
	public Spinner sortSpinner;
	public GridView gridView;
	public Button moreButton;
	
	/**
	 * Paging state is kept as strings and passed unchanged to DataListTask. A pageNo of "0" tells
	 * loadDataList that no more pages remain.
	 */
	public String sortKey, pageNo, pageSize;
	/**
	 * fragmentIsVisible records that the user has seen this page. fragmentIsInit records that the
	 * first load has started, so setUserVisibleHint does not start it a second time.
	 */
	public boolean fragmentIsVisible = false;
	public boolean fragmentIsInit = false;
	public FileActionListener fileListener = new ViewerFileActionListener(this);
		
	public static Spinner getSortSpinner(DataListFragment instance) {
		return instance.sortSpinner;
	}
	
	/**
	 * Gives code outside the fragment access to the private downloadFile. It does network and disk
	 * work, so it runs from FileDownloadTask's background step.
	 */
	public static File requestFileDownload(DataListFragment instance, String saveName, String fileUrl) {
		return instance.downloadFile(saveName, fileUrl);
	}
	
	public static GridView getGridView(DataListFragment instance) {
		return instance.gridView;
	}

	public static Button getMoreButton(DataListFragment instance) {
		return instance.moreButton;
	}
	
	
	public static String setPageNo(DataListFragment instance, String pageNo) {
		return instance.pageNo = pageNo;
	}

	public static String setSortKey(DataListFragment instance, String sortKey) {
		return instance.sortKey = sortKey;
	}
	
	public static String getSortKey(DataListFragment instance) {
		return instance.sortKey;
	}
	
	
	public static boolean isVisibleToUser(DataListFragment instance) {
		return instance.fragmentIsVisible;
	}
	
	
	/**
	 * Restores the first-page defaults (page 1, 50 rows, sort "RS") and empties the grid. It needs
	 * onCreateView to have installed the FileListAdapter first.
	 */
	public void resetList() {
		pageNo = "1";
		pageSize = "50";
		sortKey = "RS";  // Default sorting rule.
		
		FileListAdapter adapter = (FileListAdapter)gridView.getAdapter();
		adapter.clear();
		adapter.notifyDataSetChanged();
	}
	
	public void loadDataList() {
		// 조회가 시작되였지만 더이상 조회할것이 없는 상태.
		if (pageNo.equals("0"))
			return;
		
		AppLog.logError("loadDataList]");
		
		// The page request runs on the thread pool so it can overlap other tasks. Its arguments go
		// in the order id, page, size, sort.
		DataListTask task = new DataListTask(getActivity(), new CommentListCallback(this));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataId, pageNo, pageSize, sortKey);
	}
	
	
	@Override
	public void reload() {
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked content URI is resolved to a file path and that file is uploaded to dataId. A
		// cancelled pick does not match RESULT_OK, so nothing happens.
		if (requestCode == REQUEST_FILE_PICK && resultCode == Activity.RESULT_OK) {
			Uri selectedFileUri = data.getData();
			String path = FileUtil.getFilePathFromUri(getActivity(), selectedFileUri);
			AppLog.logError("WedorangFragment]"+path);
			
			GroupUploadTask uploadTask = new GroupUploadTask(getActivity(), new File(path), new UploadResultCallback(this));
			uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataId);
		}
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			// Opens the system picker for any openable file type. The choice returns to
			// onActivityResult with REQUEST_FILE_PICK.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_FILE_PICK);
			break;
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_wedorang_datalist, container, false);
		
		sortSpinner = (Spinner)root.findViewById(R.id.spinner_sort);
		// Sort labels come from a resource array, and SortSpinnerListener handles the user's
		// selection.
		String[] sortArray = getResources().getStringArray(R.array.view_wedorang_sort);
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(getActivity(), R.layout.view_listitem_spinner, 0, sortArray);
		sortSpinner.setAdapter(adapter);
		sortSpinner.setOnItemSelectedListener(new SortSpinnerListener(this));
		
		gridView = (GridView)root.findViewById(android.R.id.list);
		// The adapter starts empty and is filled as pages arrive. Its file actions are routed to
		// fileListener.
		gridView.setAdapter(new FileListAdapter(getActivity(), new ArrayList<>(), getFragmentManager(), fileListener));
		// The empty view is shown whenever the grid has no items, including while the first page
		// is loading.
		gridView.setEmptyView((TextView)root.findViewById(android.R.id.empty));
		
		moreButton = (Button)root.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(new FileRefreshListener(this));
		root.findViewById(R.id.btn_upload).setOnClickListener(this);
		
		return root;
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// resetList runs before any load so that paging always starts from page 1 for this dataId.
		dataId = getArguments().getString("SmartEduViewer:Key:Id");
		
		resetList();
		
		AppLog.logError("onViewCreated]fragmentVisible-"+fragmentIsVisible+", fragmentIsInit-"+fragmentIsInit);
		
		// Loads only if a visible hint already arrived. Otherwise the later setUserVisibleHint
		// call starts the load.
		if (fragmentIsVisible) {
			fragmentIsInit = true;
			
			AppLog.logError("onViewCreated]loadDataList");
			loadDataList();
		}
	}
	
	
	/**
	 * The first visible hint after the fragment is resumed resets the list and does the first
	 * load. Later hints only record visibility, and a hint of false never clears
	 * fragmentIsVisible.
	 */
	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		AppLog.logError("setUserVisibleHint]isVisibleToUser-"+isVisibleToUser+", isResumed()-"+isResumed()+", fragmentIsInit-"+fragmentIsInit);

		if (isVisibleToUser && isResumed() && !fragmentIsInit) {
			fragmentIsVisible = true;
			fragmentIsInit = true;
			
			resetList();
			AppLog.logError("setUserVisibleHint]loadDataList");
			loadDataList();
		} else if (isVisibleToUser) {
			fragmentIsVisible = true;
		}

	}
	
	/**
	 * Takes the extension, save name and URL, in that order. doInBackground sets mimeType, and
	 * onPostExecute then uses it to choose between the downloaded file and the remote URL.
	 */
	class FileDownloadTask extends AsyncTask<String, Void, File> {
		public String fileName;
		public String saveName;
		public String fileUrl;
		public String mimeType = null;
		
		public FileDownloadTask() {
		}
		
		@Override
		public File doInBackground(String... params) {
			File fileResult = null;
			
			fileName = params[0];
			saveName = params[1];
			fileUrl = params[2];
			
			// The first parameter is looked up as an extension. For example, "pdf" maps to an
			// application type and is downloaded, while "jpg" maps to image/jpeg, so null is
			// returned and the URL is opened instead.
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);
			// Only unknown or application types are downloaded; others are opened by URL.
			if (mimeType != null && !mimeType.startsWith("application"))
				return null;
			
			fileResult = requestFileDownload(DataListFragment.this, saveName, fileUrl);
			
			return fileResult;
		}
		

		@Override
		public void onPreExecute() {
			String message = getActivity().getString(R.string.view_progress_message_default);
			
			ViewerProgressDialog.showProgress(getActivity(), -1, message);
		}

		@Override
		public void onPostExecute(File fileResult) {
			ViewerProgressDialog.dismissProgress();
		
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = null;
				String uriType = null;
				
				// An extension the type map does not know, such as "hwp", is given an explicit
				// type so that a viewer app can match the downloaded file.
				if (mimeType == null && "hwp".equalsIgnoreCase(fileName)) {
					uri = Uri.fromFile(fileResult);
					uriType = "application/hwp";
				} else {
					uri = fileResult != null ? Uri.fromFile(fileResult) : Uri.parse(fileUrl);
					uriType = mimeType;
				}
				
				intent.setDataAndType(uri, uriType);
				
				startActivity(intent);
			} catch (Exception e) {
				Log.e("TAG", "TaskRequestFileDownload : ActivityNotFoundException / WedorangFragment");
				
				FragmentActivity activity = getActivity();
				ViewerAlertDialog confirmDialog = new ViewerAlertDialog(activity, null);
				confirmDialog.setMessage(getString(R.string.view_dialog_message_not_found_activity, fileName));
				ViewerAlertDialog.getPositiveButton(confirmDialog).setVisibility(View.VISIBLE);
				
				if (ViewerAlertDialog.getNegativeButton(confirmDialog).getVisibility() == View.GONE) {
					StringUtils.setupDialogButton(ViewerAlertDialog.getPositiveButton(confirmDialog), R.drawable.bt_popup_bottom_blue,
							confirmDialog, null);
				} else {
					StringUtils.setupDialogButton(StringUtils.prepareDialogButtons(confirmDialog, R.drawable.bt_popup_bottom_right, confirmDialog),
							R.drawable.bt_popup_bottom_left, confirmDialog, null);
				}
			}
				
		}
	};
	
	
	/**
	 * Saves into the public Downloads directory. Returns null when saveName resolves outside it.
	 * Returns an existing file without writing again. A partly written file is deleted and null
	 * is returned.
	 */
	private File downloadFile(String saveName, String fileUrl) {
		File fileResult = null;
		HttpURLConnection conn = null;

	    try {
            URL imgUrl = new URL(fileUrl);
            conn = (HttpURLConnection)imgUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            // saveName is resolved against the public Downloads directory and rejected if its
            // canonical path escapes it. For example, "../x.pdf" gives null.
            File dirYmd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File target = new File(dirYmd , saveName);
            if(!isInsideDirectory(dirYmd, target)) return null;
            fileResult = target;
            if(fileResult.exists()) return fileResult;
            
            FileOutputStream fos = null;
            InputStream inputStream = null;
            boolean complete = false;
            try {
                fos = new FileOutputStream(fileResult);
                inputStream = conn.getInputStream();
                
                conn.getContentLength();
                // Copies in 1 MiB chunks until read reports the end of the stream.
                byte[] buf = new byte[(1024*1024)];
                int readBytes =0;
                
                while(((readBytes=inputStream.read(buf))>0)) {
                	fos.write(buf,0,readBytes);
                }
                fos.close();
                fos = null;
                complete = true;
            } finally {
                if (inputStream != null) {
                    try { inputStream.close(); } catch (IOException ignored) {}
                }
                if (fos != null) {
                    try { fos.close(); } catch (IOException ignored) {}
                }
                // complete is set only after the whole stream is copied and the output is closed.
                // Any exception leaves it false, so the partial file is removed.
                if (!complete) {
                    fileResult.delete();
                    fileResult = null;
                }
            }
			
        }catch(MalformedURLException e){
        	Log.e("TAG", "downloadFile : MalformedURLException / WedorangFragment");
        }catch(IOException e){
        	Log.e("TAG", "downloadFile : IOException / WedorangFragment");
        }catch(Exception e){
        	Log.e("TAG", "downloadFile : Exception / WedorangFragment");
        }finally{
        	// The connection is closed on every path, including the early returns.
        	if (conn != null) conn.disconnect();
        }

	    return fileResult;
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. The added
	 * trailing separator stops a sibling such as "Downloads2" from passing as inside "Downloads".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	
	
	/**
	 * The ViewerFileActionListener in fileListener implements this interface and is handed to the
	 * grid adapter for its files' open and save actions.
	 */
	public interface FileActionListener {
		void onFileOpen(CmntMsgDataList.FileEle fileItem);
		void onFileSave(CmntMsgDataList.FileEle fileItem);
	}
}
