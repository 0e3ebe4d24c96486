/*
 * Reads the reply to a duplicate-logon check: the other session's logon and last-check times, its
 * IP and device ID, and one DuplicateCheckApp per App element. parse first runs AuthResponse's
 * status parsing, then parses the same XML again with external entities and DTD loading turned off
 * through disableFeature. parse appends to the apps list and does not clear it, so each call on
 * the same object adds its App entries again.
 */
package app.sso.crypto;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * DuplicateCheckResult 클래스는 중복 로그온 체크 요청에 대한 응답을 담당하는 클래스이다.
 *
 */
public class DuplicateCheckResult extends AuthResponse {
	/** 로그온 시간 */
	public Date logonTime = new Date();
	/** 마지막 확인 시간 */
	public Date lastCheckTime = new Date();
	/** 이중로그온한 IP */
	public String anotherIp = "";
	/** 이중로그온한 Device Id */
	public String anotherDeviceId = "";
	/** 이중로그온 앱 리스트 */
	public List<DuplicateCheckApp> apps = new ArrayList<DuplicateCheckApp>();
	
	/**
	 *  로그온한 app 정보
	 *
	 */
	public class DuplicateCheckApp {
		/** 로그온한 app id */
		public String appId;
		/** 로그온한 app 이름 */
		public String name;
		
		/** 마지막 확인 시간 */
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

	public void setApps(List<DuplicateCheckApp> apps) {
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

	public List<DuplicateCheckApp> getApps() {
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
	 * 중복 로그온 체크 요청에 대한 응답 결과를 파싱해서 해당 정보를 셋팅하는 함수
	 * @param xml
	 */
	@Override 
	public void parse(String xml) {
		try {
			super.parse(xml);
			factory = DocumentBuilderFactory.newInstance();
			// Each feature is turned off on its own, so a parser lacking one of them still gets
			// the others disabled instead of failing the whole parse.
			disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			builder = factory.newDocumentBuilder();
			document = builder.parse(new InputSource( new StringReader(xml)));
			nodes = document.getElementsByTagName("DuplicatedCheck");
			root = (Element)nodes.item(0);
			// Times use a 14-digit year-to-second pattern; an empty or malformed attribute makes
			// SimpleDateFormat throw ParseException, which leaves parse through sneakyThrow with
			// the fields set so far kept.
			logonTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(root.getAttribute("logonTime"));
			lastCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(root.getAttribute("lastCheckTime"));
			anotherIp = root.getAttribute("anotherIP");
			anotherDeviceId = root.getAttribute("anotherDeviceID");
			
			// getElementsByTagName searches the whole document, so App elements are collected in
			// document order wherever they are nested.
			nodes = document.getElementsByTagName("App");
			for (int i = 0 ; i < nodes.getLength() ; i ++ ) {
				root = (Element)nodes.item(i);
				// DuplicateCheckApp is an inner class, so each entry is bound to this result
				// object.
				DuplicateCheckApp app = new DuplicateCheckApp();
				app.setAppId(root.getAttribute("id"));
				app.setName(root.getAttribute("name"));
				app.setLastCheckTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(root.getAttribute("lastCheckTime")));
				apps.add(app);
			}
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/** 파서가 지원하는 경우 해당 기능을 끈다 */
	private static void disableFeature(DocumentBuilderFactory f, String feature) {
		try {
			// Ignoring the exception lets parsing continue with the parser's default for that
			// feature.
			f.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// 이 파서에서 지원하지 않는 기능
		}
	}

	/** 검사 예외를 감싸지 않고 그대로 다시 던진다 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
