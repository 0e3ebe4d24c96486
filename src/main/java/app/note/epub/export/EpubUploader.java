/*
 * Uploads a jik file and then an epub file for a note export, and posts an article that references
 * both uploads, all on a background AsyncTask. startExport builds an UploadRequest and runs
 * UploadTask, whose doInBackground calls uploadFile twice and then sendArticle, stopping at the
 * first failure. Each upload returns its attach sequence number, and the two numbers are joined as
 * "jik,epub" into the article payload. The class ID comes from classEle, or is empty when it is
 * null. The task's resultMessage keeps the last error text, which goes with the outcome to the
 * ResultCallback on the UI thread.
 */
package app.note.epub.export;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;

import app.util.AppLog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3FileUpload;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAddArticle;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.io.model.RangAddArticle;
import kr.or.welrafen.smartedu.vc.io.model.RangFileUpload;

public class EpubUploader {
    public final String epubType = "epub";  // 파일업로드 타입 코드
    public final String jikType = "jik";

    /**
     * Set by each startExport call and read only when a task finishes, so a later call replaces
     * the callback that an earlier, still-running task will report to.
     */
    public ResultCallback callback;
    public Context context;
    public CmntMsgClassList.ClassEle classEle;
    public AppManager userInfo;

    public EpubUploader(Context context, CmntMsgClassList.ClassEle targetClass, AppManager userInfo){
        this.context = context;
        this.classEle = targetClass;
        this.userInfo = userInfo;
    }

    public void startExport(String name, String message, String jikPath, String epubPath, ResultCallback callback){
        this.callback = callback;

        UploadRequest req = new UploadRequest();
        req.name = name;
        req.message = message;
        req.jikPath = jikPath;
        req.epubPath = epubPath;

        UploadTask task =  new UploadTask();
        // The thread pool executor lets this upload run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
    }

    public interface ResultCallback{
        void onResult(boolean success, String message);
    }

    public class UploadRequest{
        public String name; // jik 파일 이름
        public String jikPath; // jik 파일경로
        public String message; // 발신메시지
        public String epubPath; // epub 파일경로

        public UploadRequest(){}
    }

    public class UploadTask extends AsyncTask<Object, Integer, Boolean> {
        /**
         * Error text for the caller; each failing step overwrites it, and onPostExecute replaces
         * it with the success string when every step passes.
         */
        public String resultMessage = "";
        public RangFileUpload upload = null;

        @Override
        public void onPreExecute() {
            EpubProgressDialog.showProgress(context, -1, context.getString(R.string.note_epub_export_wedorang_doing));
        }

        @Override
        public Boolean doInBackground(Object... params) {
            // Any other argument fails the task before any network call, leaving resultMessage
            // empty.
            if(!(params[0] instanceof  UploadRequest)){return false;}
            UploadRequest req = (UploadRequest) params[0];
            StringBuilder sb = new StringBuilder();

            // uploadFile returns the attach sequence as text, or the "fail" sentinel; for example,
            // sequences 12 and 13 build the list "12,13".
            String jikResult = uploadFile(jikType, req.name, req.jikPath);
            if(jikResult.equals("fail")){
                return false;
            }else{
                sb.append(jikResult).append(",");
            }

            // The epub upload is sent with an empty file name, unlike the jik upload.
            String epubResult = uploadFile(epubType, "",  req.epubPath);
            if(epubResult.equals("fail")){
                return false;
            }else{
                sb.append(epubResult);
            }

            return sendArticle(req.message, sb);
        }

        /**
         * Maps a send status to user text: null means the request never started, errorNo "XX" and
         * "10" get fixed texts, and any other code yields "기타 오류 : <errorMessage> [<errorNo>]",
         * e.g. "기타 오류 : busy [42]".
         */
        private String errorMessageFor(CmntMsg.CmntMsgResult rs){
            String message = "";

            if(rs == null){
                message = "통신을 시작할 수 없습니다.";
            }else if("XX".equals(rs.errorNo)){
                message = "통신 중 오류가 발생했습니다.";
            }else if("10".equals(rs.errorNo)){
                message = "첨부 파일의 용량이 초과했습니다.";
            }else{
                StringBuilder sb = StringUtils.builderOf("기타 오류 : ");
                sb.append(rs.errorMessage).append(" [");

                message = StringUtils.appendAll(sb, rs.errorNo, "]");
            }

            return message;
        }

        /**
         * Posts the article whose attachment field is the comma-joined sequence text; returns true
         * only when the parsed reply has errorno "00".
         */
        private boolean sendArticle(String message, StringBuilder sb){
            CmntMsgAddArticle sendMsg = null;
            if(classEle == null){
                sendMsg = new CmntMsgAddArticle(message, "", sb.toString(), "E");
            }else{
                sendMsg = new CmntMsgAddArticle(message, classEle.getClassId(), sb.toString(), "E");
            }
            CmntMsg.CmntMsgResult rs = sendMsg.send();

            // When the reply is empty, the status returned by send() chooses the error message
            // instead.
            String sendData = sendMsg.resultJson;
            StringUtils.logJoined("sendData = ", sendData, "devlog");
            // 데이타 체크
            if(sendData == null || sendData.isEmpty()){
                resultMessage = errorMessageFor(rs);
                return false;
            }

            Gson gson = new Gson();
            RangAddArticle result = gson.fromJson(sendData, RangAddArticle.class);
            if(result.result.errorno.equals("00")){
                return true;
            }else{
                StringBuilder sb1 = StringUtils.builderOf(" 전송에 실패했습니다. ");
                sb1.append(result.result.errormessage);
                resultMessage = sb1.toString();
                return false;
            }
        }

        /**
         * Uploads one file under the given type code and returns its attach sequence as a string.
         * It returns "fail" when the file is missing, the reply is empty, or the reply's errorno
         * is not "00". Only the missing-file and non-"00" cases set resultMessage.
         */
        public String uploadFile(final String filetype, String fileName, final String filePath) {
            String result = "fail";
            String classId = "";
            if(classEle != null){
                classId = classEle.getClassId();
            }

            File srcFile = new File(filePath);
            if (srcFile.exists() == false) {
                resultMessage = "파일이 없습니다.";
                return result;
            }

            String srcFileName = AppLaunchUtil.getFileNameFromUrl(filePath, true);

            CmntMsgV3FileUpload msg = new CmntMsgV3FileUpload(classId,
                    filetype, srcFileName, fileName, srcFile);

            msg.send();
            // The reply object is serialized back to JSON and reparsed as RangFileUpload so its
            // result fields can be read.
            String sendData = msg.getData() == null ? null : new Gson().toJson(msg.getData());
            StringUtils.logJoined("sendFile = ", sendData, "devlog");
            // 데이타 체크
            if(sendData == null || sendData.isEmpty()){
                AppLog.debugTagged("devlog", "epub 파일전송 응답값 비어있음 ");
                return result;
            }

            // 데이타 분석
            Gson gson = new Gson();
            RangFileUpload rangFileUpload = gson.fromJson(sendData, RangFileUpload.class);
            if(rangFileUpload.result.errorno.equals("00")){
                // Kept on the task so the last successful reply stays available after the call
                // returns.
                upload = rangFileUpload;
                result = String.valueOf(upload.result.attachSequence);
            }else{
                StringBuilder sb = StringUtils.builderOf("전송에 실패했습니다. ");
                sb.append(rangFileUpload.result.errormessage);
                resultMessage = sb.toString();
            }

            return result;
        }

        /**
         * Runs on the UI thread: it dismisses the progress dialog opened in onPreExecute and then
         * reports once to the callback.
         */
        @Override
        public void onPostExecute(Boolean result) {
            EpubProgressDialog.dismissProgress();
            if(result){
                resultMessage = context.getString(R.string.view_alert_register_success);
            }

            callback.onResult(result, resultMessage);
        }
    }
}
