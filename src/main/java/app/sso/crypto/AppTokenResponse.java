/*
 * Turns a server reply that carries an app token into a LiveToken plus a map of decrypted user
 * attributes. parse first lets AuthResponse read the AuthResult status, then parses the same XML
 * again to decode the AppToken value and each UserInfo element. Subclasses call this parse and
 * then adjust the status, and failures, checked ones included, leave parse unwrapped through
 * sneakyThrow.
 */
package app.sso.crypto;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.android.SSOConfig;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * AppToken에 관한 정보와 AppToken에 대한 응답을 담당하는 클래스이다.
 *
 */
public class AppTokenResponse extends AuthResponse {
	/** 라이브 토큰에 대한 인스턴스 */
	public LiveToken liveToken = null;
	/** 사용자 정보 해쉬맵 */
	public HashMap<String, String> userInfo = new HashMap<String, String>();

	/**
	 * 기본 생성자. 디폴트로 성공했다고 설정한다. 
	 */
	public AppTokenResponse() {
		// Only a default: parse calls super.parse, which overwrites success from the reply's
		// statusCode.
		success = true;
	}

	public void setLiveToken(LiveToken liveToken) {
		this.liveToken = liveToken;
	}
	/**
	 * 서버에서 전송받은 메시지를 파싱하는 함수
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
			
			nodes = document.getElementsByTagName("AppToken");
			root = (Element)nodes.item(0);
			
			liveToken = new LiveToken();
			// The first AppToken element must exist, otherwise root is null and this line throws;
			// its value holds the ciphertext followed by a 24-character signature.
			liveToken.parse(root.getAttribute("value"));
			
			CryptoHelper ch = CryptoHelper.getInstance();
			SSOConfig config = SSOConfig.getInstance();
			
			
			int i;			
			nodes = document.getElementsByTagName("UserInfo");
			for (i = 0 ; i < nodes.getLength() ; i ++) {
				root = (Element)nodes.item(i);
				
				String name = root.getAttribute("name");
				
				String value = "null";
				String rawValue = root.getAttribute("value");
				// An absent value attribute reads as an empty string, so hasAttribute is checked
				// too; both cases store the literal text "null" rather than a Java null.
				if (rawValue.equalsIgnoreCase("null") || !root.hasAttribute("value")) {
					userInfo.put(name, value);
				} else {
					value = ch.decryptByType(config.getAppUserInfoEncType(), config.getAppUserInfoEncKey(), root.getAttribute("value"));
					userInfo.put(name, value);
				}
			}			
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}	

	public void setUserInfo(HashMap<String, String> userInfo) {
		this.userInfo = userInfo;
	}

	public String getUserInfoValue(String view_key) {
		if (getUserInfo() == null) return null;
		if (getUserInfo().containsKey(view_key)) {
			return getUserInfo().get(view_key);
		}
		return null;
	}

	public LiveToken getLiveToken() {
		return liveToken;
	}

	public HashMap<String, String> getUserInfo() {
		return userInfo;
	}

	/** 검사 예외를 감싸지 않고 그대로 다시 던진다 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
