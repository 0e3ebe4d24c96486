/*
 * Loads a class list for an area code on a background thread behind a progress dialog and returns
 * it to the callback on the UI thread. The area code comes from a string-array resource indexed by
 * the first parameter. After a successful request, a user-entered group name can be appended as
 * one more entry. A failed request yields null.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg.CmntMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList.ClassEle;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList.CmntMsgDataClassList;


public class ClassListTask extends AsyncTask<Integer, Integer, List<ClassEle>> {

	public Context context = null;
	public String groupName = null;

	public ClassListCallback callback = null;

	public interface ClassListCallback {
		void onResult(List<ClassEle> list);
	}
	
	public ClassListTask(Context context, String groupName, ClassListCallback callback) {
		this.context = context;
		this.callback = callback;
		this.groupName = groupName;
	}
	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(kr.or.welrafen.dt2018.R.string.view_progress_message_default));
	}
	
	@Override
	public void onPostExecute(List<ClassEle> list) {
		ViewerProgressDialog.dismissProgress();
		if(callback != null) {
			callback.onResult(list);
		}
	}
	
	@Override
	public List<ClassEle> doInBackground(Integer... param) {
		// param[0] indexes this array, so index 2 sends the array's third code.
		String[] areaCodeArr = context.getResources().getStringArray(R.array.array_wedorang_area_code);
		String areaCode = null;
		
		// An index outside the array, including a negative one, returns an empty list rather than
		// null. This keeps it apart from a failed request. Without an index every class is asked for.
		try {
			areaCode = param.length > 0 ? areaCodeArr[param[0]] : "";
		} catch(ArrayIndexOutOfBoundsException e) {
			return new ArrayList<CmntMsgClassList.ClassEle>();
		}
		
		CmntMsgClassList task = new CmntMsgClassList();
		task.setAreaCode(areaCode);
		CmntMsgResult res = task.send();
		
		if(res.isSuccess) {
			
			CmntMsgDataClassList data = task.getData();
			AppLog.logDebug("list size : " + data.getClassList().size());
			
			// 그룹명 직접입력 추가
			ClassEle userClass = null;
			// Only a non-empty group name adds an entry; groupName must not be null, since
			// length() is called on it.
			if(this.groupName.length() > 0) {
				// The added entry has an empty class id, school name and thumbnail URL, a fixed
				// year, and the given group name.
				userClass = new ClassEle();
				userClass.setClassId("");
				userClass.setYear("2015");
				userClass.setSchoolName("");
				userClass.setGroupName(this.groupName);
				userClass.setPhotoTumbnailUrl("");
				data.addClassList(userClass);
			}
			return data.getClassList();
		}
		else {
			// The error is only logged; the callback receives null.
			AppLog.logDebug(res.errorNo + " : " + res.errorMessage);
			return null;
		}
	}
}
