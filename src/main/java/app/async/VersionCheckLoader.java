/*
 * Asks the server for the newest app version and classifies the installed one as needing a major
 * update, a minor update or none. Both version names must have four dot-separated numeric parts;
 * any other form, a failed request or an equal string gives RESULT_NO_UPDATE.
 */
package app.async;

import android.content.Context;

import app.util.AppUtil;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUpdateCheck;

public class VersionCheckLoader extends android.support.v4.content.AsyncTaskLoader<Integer> {

	public static final int RESULT_NO_UPDATE = 0;
	public static final int RESULT_MAJOR_UPDATE = 1;
	public static final int RESULT_MINOR_UPDATE = 2;

	public VersionCheckLoader(Context context) {
		super(context);
	}

	@Override
	public void onStartLoading() {
		// Loads on every start without calling super.
		forceLoad();
	}
	
	@Override
	public Integer loadInBackground() {
		String oldVersion = AppUtil.getVersionName(getContext());

		String[] oldVersionSplit = AppUtil.splitString(oldVersion, ".");

		if ( oldVersionSplit.length != 4 ) {
			return RESULT_NO_UPDATE;
		}

		// A non-numeric part makes Integer.parseInt throw NumberFormatException out of
		// loadInBackground.
		int oldMajor = Integer.parseInt(oldVersionSplit[0]);
		int oldMinor = Integer.parseInt(oldVersionSplit[1]);
		int oldBuildNo1st = Integer.parseInt(oldVersionSplit[2]);
		int oldBuildNo2nd = Integer.parseInt(oldVersionSplit[3]);

		DTextMsgUpdateCheck dTextMsgUpdateCheck = new DTextMsgUpdateCheck(oldVersion);
		DTextMsg.DTextMsgResult dCmntMsgResult = dTextMsgUpdateCheck.send();

		if ( dCmntMsgResult.isSuccess ) {
			String newVersion = dTextMsgUpdateCheck.getData().getVersionNumber();

			if ( oldVersion.equals(newVersion) ) {
				return RESULT_NO_UPDATE;
			}

			String[] newVersionSplit = AppUtil.splitString(newVersion, ".");

			if ( newVersionSplit.length != 4 ) {
				return RESULT_NO_UPDATE;
			}

			// 앞자리부터 차례로 비교, 필요한 자리만 파싱 (a part where the installed version is ahead ends it)
			if ( oldMajor < Integer.parseInt(newVersionSplit[0]) ) {
				return RESULT_MAJOR_UPDATE;
			}

			if ( oldMajor > Integer.parseInt(newVersionSplit[0]) ) return RESULT_NO_UPDATE;

			if ( oldMinor < Integer.parseInt(newVersionSplit[1]) ) {
				return RESULT_MINOR_UPDATE;
			}

			if ( oldMinor > Integer.parseInt(newVersionSplit[1]) ) return RESULT_NO_UPDATE;

			if ( oldBuildNo1st < Integer.parseInt(newVersionSplit[2]) ) {
				return RESULT_MINOR_UPDATE;
			}

			if ( oldBuildNo1st > Integer.parseInt(newVersionSplit[2]) ) return RESULT_NO_UPDATE;

			// Equal last parts also end here and give RESULT_NO_UPDATE.
			if ( oldBuildNo2nd < Integer.parseInt(newVersionSplit[3]) ) {
				return RESULT_MINOR_UPDATE;
			}

		}

		return RESULT_NO_UPDATE;
	}
}
