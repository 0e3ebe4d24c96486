/*
 * Fetches an app list from the server on a background thread and hands it to the callback on the
 * UI thread, with a progress dialog shown from onPreExecute until onPostExecute. doInBackground
 * sends the request and drops entries whose Android link flag is "N". It then appends the current
 * user's locally stored floating-menu items that the server list lacks. A failed request gives the
 * callback null.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg.CmntMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList.AppEle;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList.CmntMsgDataAppList;
import kr.or.welrafen.smartedu.vc.ui.item.UserFloatingMenuItem;

public class AppListTask extends AsyncTask<String, Integer, CmntMsgDataAppList> {

	public Context context = null;
	
	public AppListCallback callback = null;

	public interface AppListCallback {
		void onResult(CmntMsgDataAppList res);
	}
	
	public AppListTask(Context context, AppListCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
	}
	
	@Override
	public void onPostExecute(CmntMsgDataAppList res) {
		ViewerProgressDialog.dismissProgress();
		if(callback != null) {
			callback.onResult(res);
		}
	}
	
	@Override
	public CmntMsgDataAppList doInBackground(String... param) {
		// The first two parameters are required; a third, when given, replaces the default OS code
		// "RS".
		String groupId = param[0];
		String teacherId = param[1];
		String osCode = "RS";
		
		if(param.length > 2) {
			osCode = param[2];
		}
		
		CmntMsgAppList task = new CmntMsgAppList(groupId, teacherId, osCode);
		CmntMsgResult res = task.send();
		if(res.isSuccess) {
			CmntMsgDataAppList data = task.getData();
			List<AppEle> appList = data.getDataList();
			// YN 값이 N인 앱은 리스트에서 뺀다.
			for(int i=appList.size()-1 ; i >= 0 ; i--) {
				// The loop runs from the end so that remove(i) shifts only entries already
				// checked; a forward loop would skip the entry after each removal.
				if("N".equals(appList.get(i).getAndroidLinkYn())) {
					appList.remove(i);
				}
			}
			
			// 로컬에 추가해준 앱이 서버 데이터에 없을 경우 리스트에 추가해준다.
			ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(context);
			String userId = AppManager.requireInstance().getRawUserId();
			// Only stored menu items of type "1" for the raw user id are merged.
			List<UserFloatingMenuItem> floatItems = db.getUserFloatingMenusByType(userId, "1");
			
			for(UserFloatingMenuItem item : floatItems) {
				boolean isFind = false;
				for(AppEle ele : appList) {
					// A local item counts as present when a server link URL ends with its exe
					// name, so URL "pkg/app.apk" matches exe name "app.apk".
					if(ele.getAndroidLinkUrl().endsWith(item.getExeName())) {
						isFind = true;
						break;
					}
				}
				
				if(!isFind) {
					// Added items get link flag "Y". Title, description and icon fill name, origin
					// path and thumbnail.
					AppEle ele = new AppEle();
					ele.setAndroidLinkUrl(item.getExeName());
					ele.setAndroidLinkYn("Y");
					ele.setAppNm(item.getTitle());
					ele.setAppOrgnPath(item.getDesc());
					ele.setThumbnailImageUrl(item.getIcon());
					appList.add(ele);
				}
			}
			return task.getData();
		}
		else {
			// Failure is only logged; the null return reaches the callback unchanged.
			AppLog.logDebug(res.errorNo + " : " + res.errorMessage);
			return null;
		}
	}
}
