/*
 * Treats a LongTimeLocked server code as a successful app-token reply: after the inherited
 * parsing, only NoError and LongTimeLocked set success, and every other code sets FailedToLogon.
 */
package app.sso.crypto;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;

public class LongTimeLockedResult extends AppTokenResponse {
	@Override
	public void parse(String xml) {
		super.parse(xml);
		
		if (serverErrorCode.equals(ServerErrorCode.NoError) || serverErrorCode.equals(ServerErrorCode.LongTimeLocked)) {
			appErrorCode = AppErrorCode.NoError;
			success = true;
		} else {
			success = false;
			appErrorCode = AppErrorCode.FailedToLogon;
		}
		
	}
}
