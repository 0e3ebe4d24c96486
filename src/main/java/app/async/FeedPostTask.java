/*
 * Posts a text message to a feed on a background thread behind an indeterminate progress dialog,
 * then shows the outcome in an alert. doInBackground returns the sentinel "OK" or an error text.
 * onPostExecute swaps the sentinel for the success string before display.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassFeed;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgMyFeed;

public class FeedPostTask extends AsyncTask<Void, Integer, String> {

	public Context context;
	public CmntMsgClassList.ClassEle classEle;
	public String message;
	
	public FeedPostTask(Context context, CmntMsgClassList.ClassEle classEle, String message) {
		this.context = context;
		this.classEle = classEle;
		this.message = message;
	}

	@Override
	public String doInBackground(Void... params) {
		
		// A null classEle posts to the personal feed; otherwise the message goes to that class's
		// feed.
		CmntMsg.CmntMsgResult response = (classEle == null ? new CmntMsgMyFeed(message)
				: new CmntMsgClassFeed(classEle.getClassId(), message)).send();

		if (response == null || !response.isSuccess) {
			return buildErrorMessage(response);
		}

		return "OK";
		
	}
	
	/**
	 * Maps failures to Korean text. No result means communication could not start, error "XX"
	 * means a communication error and "10" means an attachment over the size limit. Any other code
	 * shows the server message with the code in brackets.
	 */
	private String buildErrorMessage(CmntMsg.CmntMsgResult result) {
		if (result == null) {
			return "통신을 시작할 수 없습니다.";
		} else {
			if ("XX".equals(result.errorNo)) {
				return "통신 중 오류가 발생했습니다.";
			} else if ("10".equals(result.errorNo)) {
				return "첨부 파일의 용량이 초과했습니다.";
			} else {
				return "기타 오류 : " + result.errorMessage + " [" + result.errorNo + "]";
			}
		}

	}
	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
		
	}
	
	@Override
	public void onPostExecute(String result) {

		ViewerProgressDialog.dismissProgress();

		if ("OK".equals(result)) {
			result = context.getString(R.string.view_alert_register_success);
		}
		ViewerAlertDialog alertDialog = StringUtils.createAlertDialog(context, null, result);
		// When checkVisibility reports GONE, the positive button gets the blue single-button
		// style. Otherwise, the button from createButton gets the left style.
		boolean negativeGone = StringUtils.checkVisibility(alertDialog, View.VISIBLE, alertDialog) == View.GONE;
		Button button_alertDialog = negativeGone ? ViewerAlertDialog.getPositiveButton(alertDialog) : StringUtils.createButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
		int stylPosId_alertDialog = negativeGone ? R.drawable.bt_popup_bottom_blue : R.drawable.bt_popup_bottom_left;
		StringUtils.setButtonStyle(button_alertDialog, stylPosId_alertDialog, alertDialog, null);
	};
}
