package app.sso.crypto;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import Nets.Crypt.TripleDES;
import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.AppException;
import kr.co.quamera.sso.appagent.android.EncType;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.SSOStatus;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.co.quamera.sso.appagent.android.UserCredentialType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in through SsoAgent and SSOConfig with the shipped config, against a small SOAP responder on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SsoAgentTest {
	static final String POLICY = "<P><SSOConfig providerDomain=\"portal.example\" idleTimeOut=\"30\" revision=\"1\"/>"
			+ "<DuplicatedLogonCheck using=\"true\" option=\"1002\" checkTimeOut=\"10\"/><TokenExpire enabled=\"true\" timeOut=\"12\"/>"
			+ "<AppConfig usingOffLine=\"true\" offLineTokenTimeOut=\"24\" usingACL=\"false\" usingSSO=\"true\" appID=\"DT2018\"/>"
			+ "<Token name=\"t\" encType=\"1005\" encKey=\"token-key\"/><AppUserInfo name=\"u\" encType=\"1002\" encKey=\"info-key\"/><UserInfo name=\"name\"/></P>";
	HttpServer server;
	String policyReply;
	final CryptoHelper ch = new CryptoHelper();
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String op = body.replaceAll("(?s).*<soap12:Body><(\\w+).*", "$1");
			byte[] out = ("<E><B><R><" + op + "Result>" + answer(op, body) + "</" + op + "Result></R></B></E>\n").getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
		System.setProperty("server.base", "http://127.0.0.1:" + server.getAddress().getPort());
		SSOConfig.instance = null;
		policyReply = null;
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("server.base");
	}

	String field(String body, String name) throws Exception {
		SSOConfig c = SSOConfig.instance;
		return ch.decrypt(c.getCryptoType(), c.getCryptoKey(), body.replaceAll("(?s).*<" + name + ">([^<]*)<.*", "$1"));
	}

	String answer(String op, String body) {
		try {
			SSOConfig c = SSOConfig.instance;
			if (op.equals("RequestSSOPolicy")) {
				return policyReply != null ? policyReply : "T|" + ch.encrypt(c.getCryptoType(), c.getCryptoKey(), POLICY);
			}
			String user = op.equals("LogonUser") ? field(body, "userID") : "kim";
			String code = "0", extra = "";
			boolean ok = true;
			if (op.equals("LogonUser") && !field(body, "pwd").equals("pw")) { ok = false; code = "11020004"; }
			else if (user.equals("locked")) { ok = false; code = "11050002"; extra = "<UserLockInfo autoReleaseYN=\"true\" autoReleaseTime=\"20301231235959\"/>"; }
			else if (user.equals("dup")) { ok = false; code = "11060001"; extra = "<DuplicatedCheck logonTime=\"20260101000000\" lastCheckTime=\"20260101000000\" anotherIP=\"10.0.0.9\" anotherDeviceID=\"d2\"/>"; }
			else if (user.equals("old")) { code = "11070003"; extra = "<PwdExpiredInfo expiredDate=\"20300101\" remainDay=\"3\"/>"; }
			else if (user.equals("agree")) { code = "11050005"; }
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			String now = f.format(new Date()), exp = f.format(new Date(System.currentTimeMillis() + 3600_000));
			String token = ch.encrypt(EncType.AES256, "token-key", now + "|" + user + "|" + c.getDeviceId() + "|" + now + "|" + exp + "|DT2018|n1") + "SIGNATURE-24-CHARACTERS!";
			String xml = "<X><AuthResult statusCode=\"" + ok + "\" serverErrorCode=\"" + code + "\" configRevision=\"1\"/><AppToken value=\"" + token
					+ "\"/><UserInfo name=\"name\" value=\"" + ch.encrypt(EncType.TDES, "info-key", "Kim") + "\"/>" + extra + "</X>";
			return ch.encrypt(c.getCryptoType(), c.getCryptoKey(), xml);
		} catch (Exception e) {
			return "";
		}
	}

	SsoAgent agent() {
		SSOConfig.initInstance(ctx, ctx.getFilesDir().getAbsolutePath());
		return new SsoAgent();
	}

	@Test
	public void signInCheckRefreshOfflineAndLogOff() {
		SsoAgent agent = agent();
		assertEquals(SSOStatus.SSOSuccess, agent.logonWithCredential(UserCredentialType.BasicCredential, "kim", "pw"));
		AppTokenResponse r = (AppTokenResponse) agent.getResult();
		assertEquals("kim", r.getLiveToken().getUserId());
		assertEquals("Kim", r.getUserInfoValue("name"));
		File token = new File(ctx.getFilesDir(), "DT2018/nssotoken.dat");
		assertTrue(token.exists());
		assertTrue(new File(ctx.getFilesDir(), "DT2018/nssopolicy.dat").exists());
		assertEquals(SSOStatus.SSOSuccess, agent.verifyLogon());
		assertEquals(SSOStatus.SSOSuccess, agent.refreshSession());
		assertEquals(SSOStatus.SSOSuccess, agent.login("kim", "pw"));
		assertEquals(SSOStatus.SSOFail, agent.login("kim", "wrong"));
		assertEquals(SSOStatus.SSOSuccess, agent.logoff());
		assertFalse(token.exists());
	}

	@Test
	public void serverAnswersAreTypedAsTheClientMapsThem() {
		SsoAgent agent = agent();
		assertEquals(SSOStatus.SSOFail, agent.logonWithCredential(UserCredentialType.BasicCredential, "kim", "bad"));
		assertEquals(AppErrorCode.InvalidUserCredential, agent.getResult().getAppErrorCode());
		agent.logonWithCredential(UserCredentialType.BasicCredential, "locked", "pw");
		assertTrue(((UserLockResult) agent.getResult()).isAutoRelease());
		agent.logonWithCredential(UserCredentialType.BasicCredential, "dup", "pw");
		assertEquals("10.0.0.9", ((DuplicateCheckResult) agent.getResult()).getAnotherIp());
		assertEquals(SSOStatus.SSOSuccess, agent.logonWithCredential(UserCredentialType.BasicCredential, "old", "pw"));
		assertEquals(3, ((PasswordExpiredResult) agent.getResult()).getRemainDay());
		assertEquals(SSOStatus.SSOSuccess, agent.logonWithCredential(UserCredentialType.BasicCredential, "agree", "pw"));
		assertTrue(agent.getResult() instanceof ReAgreementResult);
	}

	@Test
	public void refusedPolicyCarriesTheServerCode() {
		policyReply = "F|11050002";
		try {
			agent();
			fail();
		} catch (AppException e) {
			assertEquals(AppErrorCode.FailedToSSOPolicy, e.getErrorCode());
			assertEquals(ServerErrorCode.UserLocked, e.getServerErrorCode());
		}
	}

	@Test
	public void hashesFollowTheConfiguredTypeAndCiphersRoundTrip() throws Exception {
		byte[] d = MessageDigest.getInstance("SHA-256").digest("kimpw".getBytes("UTF-8"));
		assertEquals(String.format("%064x", new java.math.BigInteger(1, d)), ch.encryptByType(EncType.SHA256, "", "kimpw"));
		assertEquals(32, ch.encryptByType(EncType.MD5, "", "kimpw").length());
		assertEquals("비밀", ch.decrypt(EncType.SEED128, "seed-key", ch.encrypt(EncType.SEED128, "seed-key", "비밀")));
		assertEquals("id:pw", TripleDES.getInstance().Decrypt(TripleDES.getInstance().Encrypt("id:pw")));
	}
}
