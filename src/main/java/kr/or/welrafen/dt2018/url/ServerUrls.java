package kr.or.welrafen.dt2018.url;

/**
 * The base URL of each server that the code names, with the code's own value.
 * <p>
 * get(url) gives the url back as it is, unless the system property {@value #PROPERTY} is set
 * (for example {@code -Dserver.base=http://127.0.0.1:8080}): then the scheme, host and port of the
 * url are replaced by that base and its path is kept, so that every server is reached on the one
 * stand-in (stubs/server, see the README).
 */
public final class ServerUrls {

	public static final String PROPERTY = "server.base";

	/** DText API "/dtp/api" (dt2018 DTextMsg). */
	public static final String DTEXT = "https://gateway.portal.example";
	/** DText API "/dtb/api" (smartedu DTextMsg). */
	public static final String DTEXT_VC = "https://api.portal.example";
	/** dt2018 DTextServer.SERVER, and the address MainActivity probes. */
	public static final String API = "https://api.example";
	public static final String STAPI = "https://stapi2.edunet.net";
	public static final String CDN = "http://vodupload.cdn.cloudn.co.kr:3800";
	public static final String CDN_DOWNLOAD = "https://static.example";
	public static final String BOOKS_CDN = "http://books.cdn.example";
	/** Community: old XML API and v3 JSON API. */
	public static final String COMMUNITY = "https://community.example";
	public static final String COMMUNITY_V3 = "https://service.example";
	public static final String COMMUNITY_PORTAL = "https://community.portal.example";
	public static final String SHARE = "https://share.portal.example";
	public static final String SHARE_HOST = "https://share.host.example";
	public static final String SHARE_FILES = "https://share-files.example";
	public static final String FILES = "https://files.example";
	public static final String PDF_VIEWER = "https://pdf-viewer.example";
	/** Service-window config (dt_config_new.json). */
	public static final String INFO = "https://info.portal.example";
	public static final String SSO = "https://sso.example";
	public static final String DIC = "http://apis.naver.com";
	public static final String EDUNET = "http://www.edunet.net";
	public static final String SCHOOL_PORTAL = "http://www.school-portal.example";
	public static final String EDUNET_ST = "https://st.edunet.net";
	public static final String EDUNET_SSO = "https://stsso2.edunet.net";
	public static final String EDUNET_RANG = "https://rang.edunet.net";
	public static final String EDUNET_CLS = "https://cls.edunet.net";
	public static final String EDUNET_ONSCHOOL = "https://onschool.edunet.net";
	public static final String EDUNET_WEBDT = "https://webdt.edunet.net";

	private ServerUrls() {
	}

	/** The url, or with the setting, the url's path on the setting's base. */
	public static String get(String url) {
		String base = System.getProperty(PROPERTY);
		if (url == null || base == null || base.isEmpty()) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		String path = end < 0 ? "" : url.substring(end);
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
	}
}
