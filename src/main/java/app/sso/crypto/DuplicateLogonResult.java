/*
 * Reads the reply to a duplicated-logon request, which is an app-token reply with
 * duplicate-session details. parse runs AppTokenResponse's parsing first, so the LiveToken and
 * user info are decoded before the DuplicatedCheck element and the App list are read from a second
 * parse of the same XML. Unlike the base rule, a NotifyLogonSession code still counts as success.
 */
package app.sso.crypto;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * DuplicateLogonResult 클래스는 DuplicatedLogon 요청에 대한 응답을 담당하는 클래스이다.
 *
 */
public class DuplicateLogonResult extends AppTokenResponse {
	/** 로그온 시간 */
	public Date logonTime = new Date();
	/** 마지막 체크 시간 */
	public Date lastCheckTime = new Date();
	/** 다른 클라이언트 IP */
	public String anotherIp = "";
	/** 다른 클라이언트 디바이스 ID */
	public String anotherDeviceId = "";
	/** App 정보 리스트 */
	public List<DuplicateLogonApp> apps = new ArrayList<DuplicateLogonApp>();
	
	/**
	 *  로그온 시도한 App 정보
	 *
	 */
	public class DuplicateLogonApp {
		/** App id */
		public String appId;
		/** App 이름 */
		public String name;
		
		/** 마지막 체크 시간 */
		public Date lastCheckTime;

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public void setLastCheckTime(Date lastCheckTime) {
			this.lastCheckTime = lastCheckTime;
		}

		public Date getLastCheckTime() {
			return lastCheckTime;
		}

		public String getAppId() {
			return appId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
	
	public void setLastCheckTime(Date lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public void setApps(List<DuplicateLogonApp> apps) {
		this.apps = apps;
	}

	public void setLogonTime(Date logonTime) {
		this.logonTime = logonTime;
	}

	public void setAnotherDeviceId(String anotherDeviceId) {
		this.anotherDeviceId = anotherDeviceId;
	}

	public void setAnotherIp(String anotherIp) {
		this.anotherIp = anotherIp;
	}

	public List<DuplicateLogonApp> getApps() {
		return apps;
	}

	public String getAnotherDeviceId() {
		return anotherDeviceId;
	}

	public String getAnotherIp() {
		return anotherIp;
	}

	public Date getLastCheckTime() {
		return lastCheckTime;
	}

	public Date getLogonTime() {
		return logonTime;
	}
	/**
	 * 중복 로그온 요청에 대한 응답 결과를 파싱해서 해당 정보를 셋팅하는 함수
	 * @param xml
	 */
	@Override 
	public void parse(String xml) {
		try {
			super.parse(xml);
			// super.parse sets success to false for every code other than NoError, so this step
			// restores it for NotifyLogonSession and sets FailedToLogon for everything else.
			if (serverErrorCode == ServerErrorCode.NoError || serverErrorCode == ServerErrorCode.NotifyLogonSession) {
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
			// The element name matches the one read for duplicate-check replies; a reply without
			// it leaves root null and the next line throws.
			nodes = document.getElementsByTagName("DuplicatedCheck");
			root = (Element)nodes.item(0);
			// 14-digit year-to-second timestamps; a missing attribute reads as "" and fails to
			// parse.
			logonTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(root.getAttribute("logonTime"));
			lastCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(root.getAttribute("lastCheckTime"));
			anotherIp = root.getAttribute("anotherIP");
			anotherDeviceId = root.getAttribute("anotherDeviceID");
			
			// App elements are appended to apps without clearing it first, so repeated parse calls
			// on one object accumulate entries.
			nodes = document.getElementsByTagName("App");
			for (int i = 0 ; i < nodes.getLength() ; i ++ ) {
				root = (Element)nodes.item(i);
				DuplicateLogonApp app = new DuplicateLogonApp();
				app.setAppId(root.getAttribute("id"));
				app.setName(root.getAttribute("name"));
				app.setLastCheckTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(root.getAttribute("lastCheckTime")));
				apps.add(app);
			}
		} catch(Throwable e) {
			// Checked exceptions such as ParseException, SAXException and LiveToken's AppException
			// pass through unwrapped.
			throw sneakyThrow(e);
		}
	}

	/** 검사 예외를 감싸지 않고 그대로 다시 던진다 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because T is inferred as an unchecked type at the call site, the compiler does not
		// require parse to declare checked exceptions; the RuntimeException return type only lets
		// callers write throw.
		throw (T) thrown;
	}
}
