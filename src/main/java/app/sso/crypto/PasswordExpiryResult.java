package app.sso.crypto;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * PasswordExpiryResult 클래스는 PasswordExpiry에 대한 응답을 담당하는 클래스이다.
 *
 */
public class PasswordExpiryResult extends AuthResponse {
	/** 계정 만기일자 */
	public Date expiredDate;

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}
	/**
	 * 계정 만기 체크 요청에 대한 응답 결과를 파싱해서 해당 정보를 셋팅하는 함수
	 * @param xml
	 */
	@Override
	public void parse(String xml) {
		try {
			super.parse(xml);
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			document = builder.parse(new InputSource( new StringReader(xml)));
			nodes = document.getElementsByTagName("PwdExpiredInfo");
			root = (Element)nodes.item(0);
			expiredDate = new SimpleDateFormat("yyyyMMdd").parse(root.getAttribute("expiredDate"));
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/** 검사 예외를 감싸지 않고 그대로 다시 던진다 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
