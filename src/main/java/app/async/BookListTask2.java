/*
 * Requests a list from the server on a background thread and stores it in the local database and
 * in AppManager. The list is digital books, learning materials or help materials, chosen by an
 * optional second parameter code. On success it reloads the server books into AppManager, marks
 * them loaded, and stores an encrypted user code made from the request id. On failure it clears
 * all three. The raw result is passed to the callback on the UI thread, and a progress dialog is
 * shown and hidden when showProgress is set.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookList;
import kr.or.welrafen.smartedu.vc.io.model.DTextBookList;
import kr.or.welrafen.smartedu.vc.io.model.LearningHelpMaterialsList;
import kr.or.welrafen.smartedu.vc.io.model.LearningMaterialList;
import kr.or.welrafen.smartedu.vc.task.ServerBookTabCtrl;

public class BookListTask2 extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;
    public Context context = null;
    public BookListCallback callback = null;
    public boolean showProgress = false;
    public AppManager bookStore = null;
    public ViewerDatabaseAdapter dataStore = null;
    public String requestId = null;

    public BookListTask2(Context context, BookListCallback callback) {
        // Shows the progress dialog by default.
        this(context, callback, true);
    }

    public BookListTask2(Context context, BookListCallback callback, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
        bookStore = AppManager.getInstance(this.context);
        // Both stores are fetched in the constructor, which runs on the creating thread, and are
        // then used from doInBackground.
        dataStore = ViewerDatabaseAdapter.obtain(this.context);
    }

    @Override
    public DTextMsg.DTextMsgResult doInBackground(String... params) {
        // params[0] is required; it serves both as the request id and as the input for the user
        // code.
        requestId = params[0];
        DTextMsgBookList msg = null;
        if (params.length >= 2) {
            // The second parameter is a type code resolved by findByCode; each known type maps to
            // its own message code and API path.
            ServerBookTabCtrl.RequestServerBookTypes type = ServerBookTabCtrl.RequestServerBookTypes.findByCode(params[1]);
            switch (type) {
                case TYPE_DTEXT_BOOK:
                    msg = new DTextMsgBookList(requestId, "DBL", "/dtb/api/digitalBookXml", ServerBookTabCtrl.RequestServerBookTypes.TYPE_DTEXT_BOOK);
                    break;
                case TYPE_LEARNING_METERIAL:
                    msg = new DTextMsgBookList(requestId, "LML", "/dtb/api/learningMaterialsXml", ServerBookTabCtrl.RequestServerBookTypes.TYPE_LEARNING_METERIAL);
                    break;
                case TYPE_LEARNING_HELP_METERIAL:
                    msg = new DTextMsgBookList(requestId, "LHML", "/dtb/api/learningHelpMaterialsXml", ServerBookTabCtrl.RequestServerBookTypes.TYPE_LEARNING_HELP_METERIAL);
                    break;
            }
        } else {
            // With only one parameter, the digital book list is requested.
            msg = new DTextMsgBookList(requestId, "DBL", "/dtb/api/digitalBookXml", ServerBookTabCtrl.RequestServerBookTypes.TYPE_DTEXT_BOOK);
        }

        // Network call on the background thread.
        DTextMsg.DTextMsgResult result = msg.send();
        if (result.isSuccess) {
            // The updater is chosen by the runtime type of the parsed data. Other types update
            // nothing, but server books are still reloaded.
            if (msg.getData() instanceof DTextBookList) {
                dataStore.updateServerBookList((DTextBookList) msg.getData());
            } else if (msg.getData() instanceof LearningMaterialList) {
                dataStore.updateLearningMaterials((LearningMaterialList) msg.getData());
            } else if (msg.getData() instanceof LearningHelpMaterialsList) {
                dataStore.updateLearningHelpMaterials((LearningHelpMaterialsList) msg.getData());
            }
            // Server books are read back from the database after the update, so AppManager sees
            // the merged stored list.
            bookStore.setServerBooks(dataStore.getServerBooks());
            bookStore.setLoaded(true);
            try {
                // A failure to encrypt or store the user code is only logged; the list result
                // still counts as success.
                String user_code = SsoManager.encrypt(requestId);
                bookStore.updateUserInfo(user_code);
                dataStore.updateUserCode(bookStore.getRawUserId(), user_code);
            } catch (Exception e) {
                String msg2 = "doInBackground : Exception on TaskRequestServerBookList";
                Log.e("TAG", msg2);
            }
        } else {
            // On failure, loaded state, server books and user code are all cleared, so stale data
            // is not shown as current.
            bookStore.setLoaded(false);
            bookStore.setServerBooks(null);
            bookStore.updateUserInfo("");
            dataStore.updateUserCode(bookStore.getRawUserId(), null);
        }
        return result;
    }

    @Override
    public void onPostExecute(DTextMsg.DTextMsgResult result) {
        // Dismissed only when onPreExecute showed it.
        if (showProgress) ViewerProgressDialog.dismissProgress();

        boolean onSuccess = result.isSuccess;

        // The callback gets the result even on failure and must check isSuccess itself.
        if (callback != null) callback.onResult(result);
    }

    @Override
    public void onPreExecute() {
        if (showProgress) ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public static interface BookListCallback {
        public void onResult(DTextMsg.DTextMsgResult result);
    }

}
