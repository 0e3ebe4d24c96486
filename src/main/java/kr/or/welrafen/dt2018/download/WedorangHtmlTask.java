/*
 * Loads class data for a book path and fills in each class's shared folders. doInBackground first
 * sends CmntMsgV3DataToJson; on success it walks the class list and, per class, sends a
 * CmntMsgShareFolderList for the class group number and copies the returned folders into that
 * class entry. Both requests carry the same areaCode. The shared progress dialog covers the whole
 * sequence.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFolderList;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3DataToJson;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;
import app.util.AppLog;

public class WedorangHtmlTask extends AsyncTask<String, Void, CmntV3DataToJsonResponse> {

    public Context context;
    public WedorangHtmlCallback callback;

    public WedorangHtmlTask(Context context, WedorangHtmlCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Replaces the target list's contents with one new FolderData per parsed element, in order,
     * holding group number, name and sequence. An empty source leaves the target empty.
     */
    private void copyFolders(ArrayList<CmntV3DataToJsonResponse.Result.ClassData.FolderData> folderList, ArrayList<CmntMsgShareFolderList.FolderEl> parsedFolderList) {
        folderList.clear();
        for (int j = 0; j < parsedFolderList.size(); j++) {
            CmntV3DataToJsonResponse.Result.ClassData.FolderData item = new CmntV3DataToJsonResponse.Result.ClassData.FolderData();
            item.folderGroupCode = parsedFolderList.get(j).getGroupNo();
            item.folderName = parsedFolderList.get(j).getFolderName();
            item.folderSequence = parsedFolderList.get(j).getFolderSequence();
            folderList.add(item);
        }
    }

    @Override
    public CmntV3DataToJsonResponse doInBackground(String... arguments){
        String book_path = arguments[0];
        String areaCode = arguments[1];
        CmntMsgV3DataToJson cmntMsgV3DataToJson = new CmntMsgV3DataToJson(book_path);
        cmntMsgV3DataToJson.addParam("areaCode", areaCode);
        CmntMsgV3.CmntMsgResult dataResult = cmntMsgV3DataToJson.send();
        // A null or failed class data request ends the task with null, and no folder requests are
        // made.
        if (dataResult == null || !dataResult.isSuccess) {
            if (dataResult != null) {
                AppLog.logError(new StringBuilder().append("error occurs while requesting class data. errorNo=")
                        .append(dataResult.errorNo).append(" > errorMsg=")
                        .append(dataResult.errorMessage).toString());
            }
            return null;
        }

        CmntV3DataToJsonResponse data = cmntMsgV3DataToJson.getData();
        if (data == null || data.getResult() == null) {
            return null;
        }

        ArrayList<CmntV3DataToJsonResponse.Result.ClassData> classList = data.getResult().classList;
        // Folder lookups run one after another, so the task makes one request for the class data
        // plus one per class.
        for (int i = 0; i < classList.size(); i++) {
            CmntV3DataToJsonResponse.Result.ClassData classData = classList.get(i);

            // The class group number is the group whose folder list is requested.
            String groupNo = classData.classGroupNo;
            CmntMsgShareFolderList cmntMsgShareFolderList = new CmntMsgShareFolderList(groupNo);

            // Gives each class entry a non-null folder list even when its folder request fails or
            // returns no list.
            if (classData.folderList == null) {
                classData.folderList = new ArrayList<>();
            }

            cmntMsgShareFolderList.addParam("areaCode", areaCode);
            CmntMsgV3.CmntMsgResult result = cmntMsgShareFolderList.send();

            CmntMsgShareFolderList.CmntMsgDataShareFolderList dataShareFolderList = null;
            // A failed folder request is logged and skipped. That class keeps whatever folders the
            // class data already held, and the loop moves on to the next class.
            if (result.isSuccess) {
                dataShareFolderList = cmntMsgShareFolderList.getData();
            } else {
                AppLog.logError(new StringBuilder().append("error occurs while requesting folder list. errorNo=")
                        .append(result.errorNo).append(" > errorMsg=")
                        .append(result.errorMessage).toString());
            }

            if (dataShareFolderList != null) {
                // A missing folder list also leaves the class entry unchanged rather than clearing
                // it.
                if (dataShareFolderList.getResult().getFolderList() == null) {
                    continue;
                }

                ArrayList<CmntMsgShareFolderList.FolderEl> parsedFolderList = new ArrayList<>(dataShareFolderList.getResult().getFolderList());
                copyFolders(classData.folderList, parsedFolderList);
            }
        }

        return data;
    }

    @Override
    public void onPostExecute(CmntV3DataToJsonResponse result) {
        if (callback != null) {
            callback.onComplete(result);
        }

        // The dialog is dismissed after the callback, so it is still showing while the callback
        // runs.
        ViewerProgressDialog.dismissProgress();
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public interface WedorangHtmlCallback {
        void onComplete(CmntV3DataToJsonResponse complete);
    }
}
