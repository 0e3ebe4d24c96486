/*
 * Offers three server exchanges for one content item, upload, download or two-way sync, plus a
 * reset choice that opens ResetDialogFragment. newInstance stores the item's uuid, type string,
 * position and contents base path in the arguments, and the tasks read them back through private
 * getters. Each task shows a shared progress dialog, does the message and file work off the main
 * thread, then closes the progress dialog. It reports a resCode of "00" to the OnActionListener or
 * shows an error alert, and dismisses the fragment. File workers reach back through the tasks'
 * fileManager fields and the static accessors.
 */
package app.viewer.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.List;

import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.io.message.AnnotationSyncUnit;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg.DTextMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserActivityLogs;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserDataDownload;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserDataSync;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserDataUpload;
import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;
import app.util.AppLog;

public class FileManagerFragment extends DialogFragment implements OnClickListener {

    public final static int STATE_INIT = 0;
    
    public final static int STATE_LOADING = 1;
    
    public final static int STATE_DONE = 2;

    public View saveLayout;

    public View loadLayout;

    public View syncLayout;

    public View initLayout;

    /**
     * A counter shared with the file workers. Inside this class it is touched only by the static
     * accessors further down, never by the tasks themselves.
     */
    public int pendingCount = 0;

    public OnActionListener listener;

    /**
     * Set in onActivityCreated. The tasks pass it to the progress dialogs' getInstance and to the
     * activity log query, so a task must start after that callback.
     */
    public Context hostContext;
    
    public final static int ACTION_SAVE = 0;

    public final static int ACTION_LOAD = 1;

    public final static int ACTION_SYNC = 2;

    public final static int ACTION_INIT = 3;
    
    /**
     * Holds the uuid argument despite its name. KEY_ON_TYPE holds the owner argument, which
     * getType returns.
     */
    private static final String KEY_ON_OWNER = "SmartEduViewer:Key:Uuid";

    public final static String KEY_ON_TYPE = "SmartEduViewer:Key:Type";

    public final static String KEY_ON_POSITION = "SmartEduViewer:Key:Position";
    
    public final static String KEY_ON_BASEPATH = "SmartEduViewer:Key:BasePath";
    
    public interface OnActionListener {
        public void onResult(int action);
    }
    
    public static FileManagerFragment newInstance(Context context, String uuid,
            String owner, int position, OnActionListener listener) {
        Bundle args = new Bundle();
        
        args.putString(KEY_ON_OWNER, uuid);
        args.putString(KEY_ON_TYPE, owner);
        args.putInt(KEY_ON_POSITION, position);
        
		// Resolved once at creation. If the storage lookup throws, the path stays null, and each
		// task then skips its per-file step while still returning the message result.
		String path = null;
		try {
			path = AppManager.requireInstance().getStorage().getContentsDir(uuid).getAbsolutePath();
		} catch (Exception e) {
			AppLog.logDebug("error occurs while getting base path. " + e);
		}
		
        args.putString(KEY_ON_BASEPATH, path);

        FileManagerFragment f = new FileManagerFragment();
        // The listener is kept as a field on the instance, not in the arguments Bundle.
        f.setListener(listener);
        f.setArguments(args);

        return f;
    }

    private String getBasePath() {
    	return getArguments().getString(FileManagerFragment.KEY_ON_BASEPATH);
    }

    class SyncTask extends AsyncTask<Integer, Integer, DTextMsgResult> {

        // The file workers reach the fragment and report progress through these.
        public final FileManagerFragment fileManager = FileManagerFragment.this;

        /**
         * Each step publisher forwards to updateProgress, which calls publishProgress so
         * onProgressUpdate runs on the main thread. Callers must pass at least two values, and the
         * second is the percent.
         */
        public static void publishSyncStepOne(SyncTask task, Integer[] values) {
            task.updateProgress(values);
        }

        public static void publishSyncStepTwo(SyncTask task, Integer[] values) {
            task.updateProgress(values);
        }

        public static void publishSyncStepThree(SyncTask task, Integer[] values) {
            task.updateProgress(values);
        }

        public static void publishSyncStepFour(SyncTask task, Integer[] values) {
            task.updateProgress(values);
        }


        public SyncTask() {
        }

        // lets the file workers report progress from outside the task
        public void updateProgress(Integer... values) {
            publishProgress(values);
        }

        /**
         * Steps run in a fixed order and may stop early. First come the activity logs, then the
         * sync message, then file uploads checked against the server's reply, the database update
         * and finally file downloads. A failed sync message, a null reply or a null base path
         * returns the message result and skips the remaining steps.
         */
        @Override
        public DTextMsgResult doInBackground(Integer... params) {
            
            // 사용자 활동 로그 전송 - 동기화 전에 실행한다. 전송에 성공하면 로그를 삭제한다.
            List<UserActivityItem> item = UserActivityTable.query(hostContext, AppManager.getCurrentRawUserId());
        		if (item != null && item.size() > 0) {
        			// 동기화 전에 사용자 로그를 전송한다.
        			String version;
		            // The app's versionName is sent along with the logs. If the package lookup
		            // fails, an empty string is sent instead.
		            try {
		                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		            } catch (PackageManager.NameNotFoundException e) {
		                AppLog.logErrorException("devlog", e.getMessage(), e);
		                version = "";
		            }
		            DTextMsgUserActivityLogs sendUserActivityLogs = new DTextMsgUserActivityLogs(version, item);
		            DTextMsgResult userActivityLogResult = sendUserActivityLogs.send();
		            // Local logs are deleted only when the send succeeds and resCode is "00"; in
		            // every other case they are kept.
		            if (userActivityLogResult.isSuccess) {
		            		if ("00".equals(userActivityLogResult.resCode))
		            			UserActivityTable.delete(getActivity(), AppManager.getCurrentRawUserId());
		            }
        		}

            // 전송하기
            AnnotationSyncUnit unit = AnnotationSyncUnit.load(getActivity(), AppManager.getCurrentRawUserId(), getType(), getUuid(), String.valueOf(getPosition()));
            DTextMsgUserDataSync send = new DTextMsgUserDataSync(getActivity(),
                    getUuid(), unit);
            DTextMsgResult result = send.send();
            // A failed exchange ends the task here with its own result, before any database or
            // file change.
            if (!result.isSuccess) {
                return result;
            }

            AppLog.debugTagged("sync", "동기화 절차 ============ xml 업로드 ");
            
            // 받기
            AnnotationSyncUnit received = send.getData();
            // With no data returned, the same result goes back, so onPostExecute still acts on its
            // resCode although no files were touched.
            if (received == null) {
                return result;
            }

            AppLog.debugTagged("sync", "동기화 절차 ============ xml 다운로드  ");
            
            String base = getBasePath();
            // Without a base path, the file steps and the database update below are all skipped.
            if (base == null) {
                return result;
            }

            // 각 파일 동기화하기
            unit.workOnChkAnnoFiles(unit, received, new SyncUploadWorker(this, base));

            // The local files have now been checked against the server's unit through the upload
            // worker. The server data then goes into the database before the download worker
            // writes the annotation files.
            AppLog.debugTagged("sync", "sync 절차 ============ 다운로드 xml 데이터베이스 업데이트 ");
            
            // 데이터베이스에 반영하기
            received.updateDatabase();

            // 주석 파일에 반영하기
            received.workOnAnnoFiles(new SyncDownloadWorker(this, base));
            
            return result;
        }

        @Override
        public void onPostExecute(DTextMsgResult result) {
            SyncProgressDialog.dismissInstance();

            // A null result or resCode shows no alert and calls no listener, but the fragment is
            // still dismissed below.
            if (result != null && result.resCode != null) {
                AlertDialog2 dialog;
                if (result.resCode.equals("00")) {
                    // Sync reports 0 to the listener, as download does; upload reports 1.
                    if (listener != null) {
                        listener.onResult(0);
                    }
                    dialog = new AlertDialog2(getActivity(), null);
                    dialog.setMessage(getString(R.string.view_alert_sync_success_message));
                    dialog.positiveButton.setVisibility(View.VISIBLE);
                    dialog.setPositiveListener(null);
                    dialog.show();
                } else {
                    dialog = new AlertDialog2(getActivity(), null);
                    dialog.setMessage(getString(R.string.view_alert_server_error));
                    dialog.positiveButton.setVisibility(View.VISIBLE);
                    dialog.setPositiveListener(null);
                    dialog.show();
                }
            }

            // Runs on every path, so the file manager closes whatever the outcome.
            dismiss();
        }

        @Override
        public void onPreExecute() {
            // Creates or refreshes the shared progress dialog at 0%. getInstance below returns
            // that same instance, as hostContext is the same activity.
            SyncProgressDialog.showProgress(getActivity(), 0, "");
            SyncProgressDialog.getInstance(hostContext).setCancelEnabled(false);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only values[1] is read as the percent; values[0] is not used here.
            SyncProgressDialog.showProgress(getActivity(), values[1], "");
        }
    }

    class UploadTask extends AsyncTask<Integer, Integer, DTextMsgResult> {

        // The file workers reach the fragment and report progress through these.
        public final FileManagerFragment fileManager = FileManagerFragment.this;

        public static void publishUploadStepTwo(UploadTask task, Integer[] values) {
            task.updateProgress(values);
        }

        public UploadTask() {
        }

        // lets the file workers report progress from outside the task
        public void updateProgress(Integer... values) {
            publishProgress(values);
        }

        /**
         * Sends the locally loaded annotation data first. The per-file upload runs only when that
         * message succeeds and a base path exists.
         */
        @Override
        public DTextMsgResult doInBackground(Integer... params) {
            AnnotationSyncUnit unit = AnnotationSyncUnit.load(getActivity(), AppManager.getCurrentRawUserId(), getType(), getUuid(), String.valueOf(getPosition()));
            DTextMsgResult result = new DTextMsgUserDataUpload(getUuid(), unit).send();
            if (!result.isSuccess) {
                return result;
            }

            String base = getBasePath();
            if (base == null) {
                return result;
            }

            // 각 파일 전송하기
            unit.workOnAnnoFiles(new AnnotationUploadWorker(this, base));

            return result;
        }

        @Override
        public void onPostExecute(DTextMsgResult result) {
            // Success calls the listener with 1 and, unlike sync, shows no success alert. Only a
            // resCode other than "00" brings up the server error alert.
            InstallProgressDialog.dismissInstance();

            if (result != null && result.resCode != null) {
                if (result.resCode.equals("00")) {
                    if (listener != null) {
                        listener.onResult(1);
                    }
                } else {
                    AlertDialog2 dialog = new AlertDialog2(getActivity(), null);
                    dialog.setMessage(getString(R.string.view_alert_server_error));
                    dialog.positiveButton.setVisibility(View.VISIBLE);
                    dialog.setPositiveListener(null);
                    dialog.show();
                }
            }

            dismiss();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Same two-value contract as the sync task: values[1] is the percent shown.
            super.onProgressUpdate(values);
            InstallProgressDialog.showWithMessage(getActivity(), values[1], "");
        }

        @Override
        public void onPreExecute() {
            InstallProgressDialog.showWithMessage(getActivity(), 0, "");
            InstallProgressDialog.getInstance(hostContext).setCancelEnabled(false);
        }
    }

    class DownloadTask extends AsyncTask<Integer, Integer, DTextMsgResult> {

        // The file workers reach the fragment and report progress through these.
        public final FileManagerFragment fileManager = FileManagerFragment.this;

        public static void publishDownloadStepOne(DownloadTask task, Integer[] values) {
            task.updateProgress(values);
        }

        public static void publishDownloadStepTwo(DownloadTask task, Integer[] values) {
            task.updateProgress(values);
        }

        public DownloadTask() {
        }

        // lets the file workers report progress from outside the task
        public void updateProgress(Integer... values) {
            publishProgress(values);
        }

        /**
         * Unlike sync, the database is updated before the base path check. With a null path, the
         * downloaded data still reaches the database while the annotation files are left alone.
         */
        @Override
        public DTextMsgResult doInBackground(Integer... params) {
            DTextMsgUserDataDownload task = new DTextMsgUserDataDownload(
                    getActivity(), getUuid());
            DTextMsgResult result = task.send();
            if (!result.isSuccess) {
                return result;
            }
            AnnotationSyncUnit unit = task.getData();
            if (unit == null) {
                return result;
            }

            // 데이터베이스에 반영하기
            unit.updateDatabase();

            String base = getBasePath();
            if (base == null) {
                return result;
            }

            // 각 주석 파일 처리하기
            unit.workOnAnnoFiles(new AnnotationDownloadWorker(this, base));

            return result;
        }

        @Override
        public void onPostExecute(DTextMsgResult result) {
            InstallProgressDialog.dismissInstance();

            if (result != null && result.resCode != null) {
                if (result.resCode.equals("00")) {
                    if (listener != null) {
                        listener.onResult(0);
                    }
                } else {
                    AlertDialog2 dialog = new AlertDialog2(getActivity(), null);
                    dialog.setMessage(getString(R.string.view_alert_server_error));
                    dialog.positiveButton.setVisibility(View.VISIBLE);
                    dialog.setPositiveListener(null);
                    dialog.show();
                }
            }

            dismiss();
        }

        @Override
        public void onPreExecute() {
            InstallProgressDialog.showWithMessage(getActivity(), 0, "");
            InstallProgressDialog.getInstance(hostContext).setCancelEnabled(false);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            InstallProgressDialog.showWithMessage(getActivity(), values[1], "");
        }
    }

    public FileManagerFragment() {
    }

    private String getType() {
    	return getArguments().getString(KEY_ON_TYPE);
    }

    /**
     * These static accessors let code holding only the fragment reference read the private uuid
     * argument and the shared pendingCount.
     */
    public static String getUuidOf(FileManagerFragment fragment) {
        return fragment.getUuid();
    }

    public static int getPendingCountOf(FileManagerFragment fragment) {
        return fragment.pendingCount;
    }

    public static void setPendingCountOf(FileManagerFragment fragment, int count) {
        fragment.pendingCount = count;
    }

    /** Counts one more file handed off; gives the count before it. */
    public static int takePendingCountOf(FileManagerFragment fragment) {
        return fragment.pendingCount++;
    }

    private String getUuid() {
    	return getArguments().getString(KEY_ON_OWNER);
    }

    private int getPosition() {
    	return getArguments().getInt(KEY_ON_POSITION);
    }

    private void startSync() {
        // Each start uses the thread pool executor, so the task runs in parallel rather than
        // queueing on AsyncTask's default serial executor.
        new SyncTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startUpload() {
        new UploadTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startDownload() {
        new DownloadTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it takes effect before the dialog is built. The current theme is kept
        // and only the title is dropped.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        hostContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_file_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The four option rows and the cancel button all route to onClick, which switches on the
        // view id.
        saveLayout = view.findViewById(R.id.layout_save);
        loadLayout = view.findViewById(R.id.layout_load);
        syncLayout = view.findViewById(R.id.layout_sync);
        initLayout = view.findViewById(R.id.layout_init);

        saveLayout.setOnClickListener(this);
        loadLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        initLayout.setOnClickListener(this);

        View cancel = view.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
                // 저장하기
            case R.id.layout_save: {
                    startUpload();
                }
                break;
                // 다운로드
            case R.id.layout_load: {
                    startDownload();
                }
                break;
                // 동기화
            case R.id.layout_sync: {
                    startSync();
                }
                break;
                // 초기화
            case R.id.layout_init: {
                    // Opens the reset dialog for the same uuid, then falls through into the cancel
                    // case, so the file manager closes while the reset dialog stays up.
                    ResetDialogFragment dialog = ResetDialogFragment.newInstance(getActivity(), getUuid());
                    dialog.show(getFragmentManager(), getString(R.string.tag_dialog_reset));
                }
            case R.id.button_cancel: {
                    // 파일 매니저가 보이지 않도록 한다.
                    dismiss();
                }
                break;
        }
    }
}
