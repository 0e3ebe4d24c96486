package app.sso.crypto;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.quamera.sso.appagent.android.SSOConfig;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * UserLockResult 클래스는 UserLockInfo에 대한 응답을 담당하는 클래스이다.
 *
 */
public class UserLockResult extends AuthResponse {	
	/** 자동 해제 시간 */
	public Date autoReleaseTime;
	/** 자동 해제 여부 */
	public boolean autoRelease;
	
	public void setAutoReleaseTime(Date autoReleaseTime) {
		this.autoReleaseTime = autoReleaseTime;
	}

	public void setAutoRelease(boolean autoRelease) {
		this.autoRelease = autoRelease;
	}
	/**
	 * 계정 잠금 정보 요청에 대한 응답 결과를 파싱해서 해당 정보를 셋팅하는 함수
	 * @param xml
	 * @throws IOException
	 * @throws ParseException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	@Override
	public void parse(String xml) {
		try {
		super.parse(xml);
		factory = DocumentBuilderFactory.newInstance();
		
		builder = factory.newDocumentBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		document = builder.parse(new InputSource( new StringReader(xml)));
		nodes = document.getElementsByTagName("UserLockInfo");
		root = (Element)nodes.item(0);
		autoRelease = SSOConfig.getInstance().parseBoolean(root.getAttribute("autoReleaseYN"));
		autoReleaseTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(root.getAttribute("autoReleaseTime"));
		} catch (IOException | ParseException | ParserConfigurationException | SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	public Date getAutoReleaseTime() {
		return autoReleaseTime;
	}

	public boolean isAutoRelease() {
		return autoRelease;
	}
}
