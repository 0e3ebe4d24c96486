/*
 * Stand-in sign-in (SSO) server (not part of the app), SOAP 1.2 at /nsso-ws/AppService.asmx: LogonUser,
 * LogonUserFromWebAppToken, CheckLogon, UpdateToken, LogoffUser and RequestSSOPolicy, every field
 * enciphered with the protocol cipher of data/sso.json (TDES or DES, keyed as the app's
 * CryptoHelper keys them). It signs in the users of data/users.json, refuses a wrong password
 * (NotSamePwd), an unknown user (NotExistUserID) and, after too many failures, locks the user
 * (UserLocked); it issues live tokens (logon|user|device|lastCheck|expiry|appId|nonce under the
 * token key, with a 24-character signature) and checks them. data/sso.json names the app, the
 * provider and the protocol key as the app's shipped sign-in config (assets/nssoconfig.dat) does.
 * Web sign-in: a POST of userID and pwd to /nsso-authweb/logon.do answers a web token for
 * LogonUserFromWebAppToken, which signs in with it again (the app's saved auto sign-in) as long as the stand-in runs.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Handles each SOAP call by parsing the request, taking the first element inside Body as the
 * operation, and passing it to answer, which runs one call at a time. answer decrypts every
 * request field with the protocol cipher and checks the appID and provider first. It then answers
 * either a "T|"/"F|" policy string or an AuthResponse that is itself encrypted. A token is the hex
 * ciphertext of its pipe-joined fields followed by the 24-character Base64 of an MD5 over the
 * user, device, app ID, nonce and protocol key. check accepts a token only while the sessions map
 * still holds a matching user and nonce for that device, so a later sign-in on the same device
 * replaces the earlier session. Sessions, failure counts and web tokens live only in memory, while
 * sso.json and users.json are read again on every use, so edits to those files take effect at
 * once.
 */
final class SsoServer {

	static final String PATH = "/nsso-ws/AppService.asmx";
	private static final String NS = "http://ws.sso.quamera.co.kr/";
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyyMMddHHmmss");

	private final StandIns s;
	/** deviceID to the live session (its token's plain fields). */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	private final Map<String, Integer> failures = new ConcurrentHashMap<>();
	private final Map<String, String> webTokens = new ConcurrentHashMap<>();

	SsoServer(StandIns s) {
		this.s = s;
	}

	private JsonObject conf() {
		try {
			return JsonParser.parseString(StandIns.text(new File(s.data, "sso.json"))).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : "";
	}

	// ---------------------------------------------------------------- ciphers (as CryptoHelper keys them)

	/** The key's UTF-8 bytes cut or padded with spaces to n. */
	private static byte[] keyBytes(String key, int n) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			out[i] = i < k.length ? k[i] : 32;
		}
		return out;
	}

	static String cipher(boolean encrypt, String type, String key, String text) {
		try {
			boolean tdes = type.equals("TDES") || type.equals("1002");
			Cipher c = Cipher.getInstance(tdes ? "DESede/CBC/PKCS5Padding" : "DES/CBC/PKCS5Padding");
			javax.crypto.SecretKey k = tdes
					? SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes(key, 24)))
					: SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes(key, 8)));
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, k, new IvParameterSpec(keyBytes(key, 8)));
			if (encrypt) {
				StringBuilder hex = new StringBuilder();
				for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
					hex.append(String.format("%02x", b));
				}
				return hex.toString();
			}
			byte[] in = new byte[text.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(c.doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("cipher: " + e);
		}
	}

	private String enc(String text) {
		JsonObject c = conf();
		return cipher(true, str(c, "cryptoType"), str(c, "cryptoKey"), text);
	}

	private String dec(String text) {
		JsonObject c = conf();
		return text.isEmpty() ? "" : cipher(false, str(c, "cryptoType"), str(c, "cryptoKey"), text);
	}

	private String sign(String[] f) throws Exception {
		String signed = f[1] + "|" + f[2] + "|" + f[5] + "|" + f[6] + "|" + str(conf(), "cryptoKey");
		byte[] d = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(d);
	}

	// ---------------------------------------------------------------- tokens

	/** A live token for the device's session; the signature covers user, device, app and nonce. */
	private String issue(String user, String device, Date logon, String nonce) throws Exception {
		JsonObject c = conf();
		Date now = new Date();
		String[] f = {TIME.format(logon), user, device, TIME.format(now),
				TIME.format(new Date(now.getTime() + c.get("tokenTimeOut").getAsLong() * 60000L)), str(c, "appID"), nonce};
		sessions.put(device, f);
		String plain = String.join("|", f);
		return cipher(true, str(c, "tokenEncType"), str(c, "tokenEncKey"), plain) + sign(f);
	}

	/** The plain fields of a live token that this server signed and whose session is live, else null. */
	private String[] check(String token) {
		try {
			if (token == null || token.length() <= 24) {
				return null;
			}
			JsonObject c = conf();
			String plain = cipher(false, str(c, "tokenEncType"), str(c, "tokenEncKey"), token.substring(0, token.length() - 24));
			String[] f = plain.split("\\|");
			String[] live = sessions.get(f[2]);
			if (!sign(f).equals(token.substring(token.length() - 24)) || live == null || !live[1].equals(f[1]) || !live[6].equals(f[6])) {
				return null;
			}
			return f;
		} catch (Exception e) {
			return null;
		}
	}

	/** The user that a live token names, or null. */
	String userOf(String token) {
		String[] f = check(token);
		return f == null ? null : f[1];
	}

	/** Signs in through the web page: the user's web token, or null for a wrong password. */
	String webLogon(String user, String pwd) {
		JsonObject u = user(user);
		if (u == null || !str(u, "password").equals(pwd)) {
			return null;
		}
		String t = UUID.randomUUID().toString();
		webTokens.put(t, user);
		return t;
	}

	private JsonObject user(String id) {
		try {
			for (JsonElement e : JsonParser.parseString(StandIns.text(new File(s.data, "users.json"))).getAsJsonArray()) {
				if (str(e.getAsJsonObject(), "userId").equals(id)) {
					return e.getAsJsonObject();
				}
			}
			return null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- SOAP

	void soap(HttpExchange ex) throws IOException {
		StandIns.Req r = StandIns.read(ex);
		String op;
		Element call;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body));
			Node body = d.getElementsByTagNameNS("*", "Body").item(0);
			call = null;
			for (Node n = body.getFirstChild(); n != null && call == null; n = n.getNextSibling()) {
				call = n instanceof Element ? (Element) n : null;
			}
			op = call.getLocalName();
		} catch (Exception e) {
			StandIns.send(ex, 400, "text/plain", "not a SOAP call");
			return;
		}
		String result;
		try {
			result = answer(op, call);
		} catch (Exception e) {
			result = op.equals("RequestSSOPolicy") ? "F|10000016" : enc(authResult("10000016", ""));
		}
		StandIns.send(ex, 200, "application/soap+xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><" + op + "Response xmlns=\""
				+ NS + "\"><" + op + "Result>" + result + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>");
	}

	private String field(Element call, String name) {
		NodeList l = call.getElementsByTagNameNS("*", name);
		return l.getLength() == 0 ? "" : dec(l.item(0).getTextContent().trim());
	}

	private String authResult(String code, String extra) {
		return "<AuthResponse><AuthResult statusCode=\"" + (code.equals("0") ? "true" : "false") + "\" serverErrorCode=\""
				+ code + "\" configRevision=\"" + str(conf(), "revision") + "\"/>" + extra + "</AuthResponse>";
	}

	private String success(String user, String device, Date logon, String nonce) throws Exception {
		JsonObject c = conf();
		JsonObject u = user(user);
		StringBuilder x = new StringBuilder("<AppToken value=\"").append(issue(user, device, logon, nonce)).append("\"/>");
		for (JsonElement n : c.getAsJsonArray("userInfo")) {
			String v = str(u, n.getAsString());
			x.append("<UserInfo name=\"").append(n.getAsString()).append("\" value=\"")
					.append(v.isEmpty() ? "null" : cipher(true, str(c, "userInfoEncType"), str(c, "userInfoEncKey"), v)).append("\"/>");
		}
		return authResult("0", x.toString());
	}

	/** One call at a time, so that a check never puts back a session that a logoff has just ended. */
	private synchronized String answer(String op, Element call) throws Exception {
		JsonObject c = conf();
		if (!field(call, "appID").equals(str(c, "appID"))) {
			return op.equals("RequestSSOPolicy") ? "F|10000012" : enc(authResult("10000012", ""));
		}
		if (!field(call, op.equals("LogonUserFromWebAppToken") ? "ssoDomain" : "ssoProvider").equals(str(c, "providerDomain"))) {
			return op.equals("RequestSSOPolicy") ? "F|10000003" : enc(authResult("10000003", ""));
		}
		String device = field(call, "deviceID");
		switch (op) {
			case "RequestSSOPolicy":
				return "T|" + enc(policy(c));
			case "LogonUser": {
				String user = field(call, "userID");
				JsonObject u = user(user);
				int failed = failures.getOrDefault(user, 0);
				if (device.isEmpty()) {
					return enc(authResult("10000013", ""));
				} else if (user.isEmpty()) {
					return enc(authResult("10000006", ""));
				} else if (u == null) {
					return enc(authResult("11020003", ""));
				} else if (failed >= c.get("lockAfterFailures").getAsInt()) {
					return enc(authResult("11050002", "<UserLockInfo autoReleaseYN=\"false\" autoReleaseTime=\""
							+ TIME.format(new Date()) + "\"/>"));
				} else if (!str(u, "password").equals(field(call, "pwd"))) {
					failures.put(user, failed + 1);
					return enc(authResult("11020004", ""));
				}
				failures.remove(user);
				return enc(success(user, device, new Date(), UUID.randomUUID().toString().substring(0, 8)));
			}
			case "LogonUserFromWebAppToken": {
				String user = webTokens.get(field(call, "webAppToken"));
				if (user == null) {
					return enc(authResult("10000011", ""));
				}
				return enc(success(user, device, new Date(), UUID.randomUUID().toString().substring(0, 8)));
			}
			case "CheckLogon": {
				String[] live = sessions.get(device);
				if (live == null) {
					return enc(authResult("11040008", ""));
				}
				if (TIME.parse(live[4]).before(new Date())) {
					sessions.remove(device);
					return enc(authResult("11030006", ""));
				}
				return enc(success(live[1], device, TIME.parse(live[0]), live[6]));
			}
			case "UpdateToken":
			case "LogoffUser": {
				String[] f = check(field(call, "token"));
				if (f == null || !f[2].equals(device)) {
					return enc(authResult(sessions.containsKey(device) ? "11030006" : "11040008", ""));
				}
				if (op.equals("LogoffUser")) {
					sessions.remove(device);
					return enc(authResult("0", ""));
				}
				return enc(success(f[1], device, TIME.parse(f[0]), f[6]));
			}
			default:
				return enc(authResult("10000001", ""));
		}
	}

	private static String policy(JsonObject c) {
		StringBuilder x = new StringBuilder("<SSOPolicy><SSOConfig providerDomain=\"").append(str(c, "providerDomain"))
				.append("\" idleTimeOut=\"").append(str(c, "idleTimeOut")).append("\" revision=\"").append(str(c, "revision"))
				.append("\"/><DuplicatedLogonCheck using=\"false\" option=\"1000\" checkTimeOut=\"0\"/>")
				.append("<TokenExpire enabled=\"true\" timeOut=\"").append(str(c, "tokenTimeOut")).append("\"/>")
				.append("<AppConfig appID=\"").append(str(c, "appID"))
				.append("\" usingOffLine=\"false\" offLineTokenTimeOut=\"0\" usingACL=\"false\" usingSSO=\"true\"/>")
				.append("<Token name=\"nssoToken\" encType=\"").append(str(c, "tokenEncType")).append("\" encKey=\"")
				.append(str(c, "tokenEncKey")).append("\"/><AppUserInfo name=\"appUserInfo\" encType=\"")
				.append(str(c, "userInfoEncType")).append("\" encKey=\"").append(str(c, "userInfoEncKey")).append("\"/>");
		for (JsonElement n : c.getAsJsonArray("userInfo")) {
			x.append("<UserInfo name=\"").append(n.getAsString()).append("\"/>");
		}
		return x.append("</SSOPolicy>").toString();
	}
}
