/*
 * Fetches one page of files from a shared folder in a community group, without a progress dialog.
 * It passes the parsed CmntMsgDataShareFileList to the optional callback, or null when the server
 * reports failure. The seven execute arguments are positional: group number, folder number, page
 * number, sort type, file extensions, area code and page size.
 */
package kr.or.welrafen.dt2018.download;

import android.os.AsyncTask;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.util.AppLog;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3;

public class WedorangShareFileListTask extends AsyncTask<String, Integer, CmntMsgShareFileList.CmntMsgDataShareFileList> {

    public ShareFileListCallback callback;

    public WedorangShareFileListTask(ShareFileListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public CmntMsgShareFileList.CmntMsgDataShareFileList doInBackground(String... params) {

        String groupNo = params[0];
        String folderNo = params[1];
        String pageNo = params[2];
        String sortType = params[3];
        // A null fileExts is sent as an empty string. Other parameters are passed as given.
        String fileExts = (params[4] != null) ? params[4] : "";
        String areaCode = params[5];
        String pageSize = params[6];

        // The constructor takes the values in a different order from the execute arguments: group,
        // extensions, sort, page, page size, folder.
        CmntMsgShareFileList cmntMsg = new CmntMsgShareFileList(groupNo, fileExts, sortType, pageNo, pageSize, folderNo);
        cmntMsg.addParam("areaCode", areaCode);
        CmntMsgV3.CmntMsgResult result = cmntMsg.send();
        if (result.isSuccess) {
            return cmntMsg.getData();
        } else {
            // Only the error number and message are logged; the callback just receives null.
            AppLog.logError(new StringBuilder().append("error occurs while requesting folder list. errorNo=").append(result.errorNo).append(" > errorMsg=").append(result.errorMessage).toString());
            return null;
        }
    }

    @Override
    public void onPostExecute(CmntMsgShareFileList.CmntMsgDataShareFileList result) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    public interface ShareFileListCallback {
        void onComplete(CmntMsgShareFileList.CmntMsgDataShareFileList complete);
    }

    /**
     * Maps a JSON result object holding errorno and dataList to errorNo and a list of FileEl.
     */
    public class ShareFileListResponse {

        @SerializedName("result")
        public Result result = new Result();

        public class Result {
            @SerializedName("errorno")
            public String errorNo;

            @SerializedName("dataList")
            public List<CmntMsgShareFileList.FileEl> dataList;
        }
    }
}
