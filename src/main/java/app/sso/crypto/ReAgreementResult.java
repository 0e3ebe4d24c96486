package app.sso.crypto;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;

/**
 * ReAgreementResult 클래스는 ReAgreement에 대한 응답을 담당하는 클래스이다.
 *
 */
public class ReAgreementResult extends AppTokenResponse {
	/**
	 * 규정 재동의 요청에 대한 응답 결과를 파싱해서 해당 정보를 셋팅하는 함수
	 * @param xml
	 */	
	@Override
	public void parse(String xml) {
		super.parse(xml);
		if (serverErrorCode.equals(ServerErrorCode.NoError) || serverErrorCode.equals(ServerErrorCode.ReAgreement)) {
			appErrorCode = AppErrorCode.NoError;
			success = true;
		} else {
			success = false;
			appErrorCode = AppErrorCode.FailedToLogon;
		}
	}
}
