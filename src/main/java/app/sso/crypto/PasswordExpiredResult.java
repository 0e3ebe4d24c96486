/*
 * Reads the reply for an expired or soon-to-expire password: the app-token data from the parent
 * parse, then the expiry date and remaining days from the PwdExpiredInfo element. UserPwdExpired
 * and UserPwdExpiredNotify count as success along with NoError.
 */
package app.sso.crypto;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * PasswordExpiredResult 클래스는 PasswordExpired에 대한 응답을 담당하는 클래스이다.
 *
 */
public class PasswordExpiredResult extends AppTokenResponse {
	/** 계정 만기일자 */
	public Date expiredDate;
	/** 만기일과 현재 날짜의 차이 */
	public int remainDay = 0;
	
	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}
	
	/**
	 * 서버에서 전송받은 메시지를 파싱하는 함수
	 * @param xml
	 */
	@Override
	public void parse(String xml) {
		try {
			super.parse(xml);
			// Must follow super.parse, which has already marked every code other than NoError as a
			// failure.
			if (serverErrorCode.equals(ServerErrorCode.NoError) || serverErrorCode.equals(ServerErrorCode.UserPwdExpired) || serverErrorCode.equals(ServerErrorCode.UserPwdExpiredNotify)) {
				appErrorCode = AppErrorCode.NoError;
				success = true;
			} else {
				success = false;
				appErrorCode = AppErrorCode.FailedToLogon;
			}
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			document = builder.parse(new InputSource( new StringReader(xml)));
			nodes = document.getElementsByTagName("PwdExpiredInfo");
			root = (Element)nodes.item(0);
			// The date uses an eight-digit year-month-day pattern and remainDay must be a plain
			// integer; an empty or malformed attribute throws and leaves parse through
			// sneakyThrow.
			expiredDate = new SimpleDateFormat("yyyyMMdd").parse(root.getAttribute("expiredDate"));
			remainDay = Integer.parseInt(root.getAttribute("remainDay"));
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}
	
	public Date getExpiredDate() {
		return expiredDate;
	}
	
	public int getRemainDay() {
		return remainDay;
	}

	/** 검사 예외를 감싸지 않고 그대로 다시 던진다 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
