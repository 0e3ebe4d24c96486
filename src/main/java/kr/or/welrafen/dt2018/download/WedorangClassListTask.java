/*
 * Looks up the class list for an area chosen by index into a string-array resource. It sends a
 * CmntMsgClassList for that area code and wraps the class list and error number into a
 * ClassListResponse for the optional callback. An index outside the array or an unsuccessful send
 * yields a null response.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kr.or.welrafen.dt2018.R;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class WedorangClassListTask extends AsyncTask<Integer, Integer, WedorangClassListTask.ClassListResponse> {

    public Context context;
    public ClassListCallback callback;

    public String areaCode;

    public WedorangClassListTask(Context context, ClassListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ClassListResponse doInBackground(Integer... codes){

        int index = codes[0];
        String[] areaCodeArray = context.getResources().getStringArray(R.array.array_wedorang_area_code);
        String areaCode;
        // Example: with a three-entry array, index 3 or -1 throws, and the task returns null
        // without sending anything.
        try {
            areaCode = areaCodeArray[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }

        CmntMsgClassList msg = new CmntMsgClassList();
        msg.setAreaCode(areaCode);
        CmntMsg.CmntMsgResult result = msg.send();

        if (result.isSuccess) {
            CmntMsgClassList.CmntMsgDataClassList data = msg.getData();

            ClassListResponse response = new ClassListResponse();
            // Only errorNo is copied. The error message is logged on failure and never carried in
            // a response.
            response.result.errorNo = result.errorNo;
            response.classList = data.getClassList();
            return response;

        } else {
            AppLog.logDebug(result.errorNo + " : " + result.errorMessage);
            return null;
        }
    }

    @Override
    public void onPostExecute(ClassListResponse result) {
        // No progress dialog is involved, so the callback runs directly, null results included.
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    public void onPreExecute() {
    }

    public interface ClassListCallback {
        void onComplete(ClassListResponse complete);
    }

    /**
     * Non-static inner classes, so instances need an enclosing task. The SerializedName keys map
     * the fields to the JSON names result, errorno and classlist.
     */
    public class ClassListResponse {

        @SerializedName("result")
        public Result result = new Result();

        @SerializedName("classlist")
        public List<CmntMsgClassList.ClassEle> classList;

        public class Result {
            @SerializedName("errorno")
            public String errorNo;
        }
    }

}
