/*
 * Holds the status of an SSO server reply and reads it from the AuthResult element of the reply
 * XML. parse sets success from statusCode, maps serverErrorCode onto the ServerErrorCode enum,
 * forces failure on any code other than NoError, and asks SSOConfig to refetch policy when the
 * reply's config revision differs. The parser fields are public and reused: subclasses call
 * super.parse and then parse the same string again into the same fields.
 */
package app.sso.crypto;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 서버에 대한 응답 정보를 저장 및 관리하는 클래스
 *
 */
public class AuthResponse {
	public DocumentBuilderFactory factory = null;
	public DocumentBuilder builder = null;
	public Document document = null;
	public NodeList nodes = null;
	public Element root = null;	
	public InputSource inputSource = new InputSource();
	public String configRevision;
	/** 외부 엔티티와 DTD 는 읽지 않고 빈 내용으로 대신한다 */
	public static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	public AuthResponse() {
		this.appErrorCode = AppErrorCode.NoError;
		this.serverErrorCode = ServerErrorCode.NoError;
		
		// The no-argument constructor starts as a failure until parse or setSuccess says
		// otherwise.
		success = false;
	}
	public AuthResponse(AppErrorCode code, ServerErrorCode scode, boolean success) {
		this.appErrorCode = code;
		this.serverErrorCode = scode;
		
		this.success = success;
	}
	/** 클라이언트의 에러 코드 */
	public AppErrorCode appErrorCode;
	/**
	 * 클라이언트의 에러 코드를 반환하는 함수
	 */
	public AppErrorCode getAppErrorCode() {
		return this.appErrorCode;
	}
	/** 서버의 에러 코드 */
	public ServerErrorCode serverErrorCode;
	/** 사용자 요청에 대한 서버 응답 결과 */
	public boolean success;
	/**
	 * 서버에서 응답 받은 메시지를 파싱하여 AuthResponse 클래스의 스테이터스 정보를 설정하는 함수
	 * @param xml
	 */
	public void parse(String xml) {
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			document = builder.parse(new InputSource( new StringReader(xml)));
			
			nodes = document.getElementsByTagName("AuthResult");
			root = (Element)nodes.item(0);			
			success = SSOConfig.getInstance().parseBoolean(root.getAttribute("statusCode"));
			
			// If no enum name matches the attribute text, including an absent attribute read as
			// "", serverErrorCode keeps its previous value, which is NoError after the default
			// constructor.
			for (ServerErrorCode code : ServerErrorCode.values()) {
				if (root.getAttribute("serverErrorCode").equals(code.toString())) {
					serverErrorCode = code;
					break;
				}
			}
			
			// Runs after statusCode, so any server error overrides a true status; subclasses that
			// treat particular codes as success must reset success after calling this method.
			if (serverErrorCode != ServerErrorCode.NoError) {
				appErrorCode = AppErrorCode.FailedToLogon;
				success = false;
			} 
			
			configRevision = root.getAttribute("configRevision");
			// A missing attribute yields "", which differs from any non-empty local revision and
			// so also triggers the fetch.
			if (!SSOConfig.getInstance().getRevision().equalsIgnoreCase(configRevision)) {
				SSOConfig.getInstance().fetchPolicy(false);
			}
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void setAppErrorCode(AppErrorCode appErrorCode) {
		this.appErrorCode = appErrorCode;
	}

	public void setServerErrorCode(ServerErrorCode serverErrorCode) {
		this.serverErrorCode = serverErrorCode;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getConfigRevision() {
		return configRevision;
	}

	public void setConfigRevision(String configRevision) {
		this.configRevision = configRevision;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isAuthenticated() {
		return success;
	}

	public ServerErrorCode getServerErrorCode() {
		return serverErrorCode;
	}

	/** 검사 예외를 감싸지 않고 그대로 다시 던진다 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
