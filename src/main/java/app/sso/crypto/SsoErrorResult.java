/*
 * Error result: the no-argument constructor marks it unsuccessful, the code constructor sets only
 * the app error code, and parse reuses the parent's parsing, then reports unknown-ID or
 * wrong-password server codes as InvalidUserCredential.
 */
package app.sso.crypto;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;

/**
 * Authentication Error Result Class
 */
public class SsoErrorResult extends AuthResponse {
	
	public SsoErrorResult() {
		success = false;
	}
	
	public SsoErrorResult(AppErrorCode code) {
		this.appErrorCode = code;
	}
	
	@Override
	public void parse(String strBuf) {
		super.parse(strBuf);
		
		// 아이디, 비밀번호 오류 시 사용자 인증 오류로 처리함
		if ( this.serverErrorCode.equals(ServerErrorCode.NotExistUserID) || this.serverErrorCode.equals(ServerErrorCode.NotSamePwd)) {
			this.appErrorCode = AppErrorCode.InvalidUserCredential;
		}
	}
}
