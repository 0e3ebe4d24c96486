/*
 * Tests SsoAgent and SSOConfig against the sign-in server the Servers rule runs. Before any
 * SsoAgent is made, agent() initialises the SSOConfig singleton over the app's files directory.
 * That step fetches the policy and can throw. The tests cover a full sign-in cycle and how raw
 * server answers are typed. They also cover a refused policy, policy and device id kept on disk,
 * and the offline error.
 */
package app.sso.crypto;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.AppException;
import kr.co.quamera.sso.appagent.android.EncType;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.SSOStatus;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.co.quamera.sso.appagent.android.UserCredentialType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Servers;

/** Sign-in through SsoAgent and SSOConfig with the config that ships in the assets, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SsoAgentTest {
	@Rule
	public final Servers server = new Servers();
	/**
	 * Used only to build an encrypted AppToken value for the hand-made server answers.
	 */
	final CryptoHelper ch = new CryptoHelper();
	Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * SSOConfig is a process-wide singleton, so each test calls initInstance again before making
	 * an agent. The refused-policy test relies on this call throwing.
	 */
	SsoAgent agent() {
		SSOConfig.initInstance(ctx, ctx.getFilesDir().getAbsolutePath());
		return new SsoAgent();
	}

	@Test
	public void signInCheckRefreshAndLogOff() {
		SsoAgent agent = agent();
		assertEquals(SSOStatus.SSOSuccess, agent.logonWithCredential(UserCredentialType.BasicCredential, "student1", "pass1234"));
		AppTokenResponse r = (AppTokenResponse) agent.getResult();
		assertEquals("student1", r.getLiveToken().getUserId());
		assertEquals("Kim Minji", r.getUserInfoValue("name"));
		// The token and policy files live under DT2018 in the files directory. Logoff must delete
		// the token file, and after that verifyLogon fails.
		File token = new File(ctx.getFilesDir(), "DT2018/nssotoken.dat");
		assertTrue(token.exists());
		assertTrue(new File(ctx.getFilesDir(), "DT2018/nssopolicy.dat").exists());
		assertEquals(SSOStatus.SSOSuccess, agent.verifyLogon());
		assertEquals(SSOStatus.SSOSuccess, agent.refreshSession());
		assertEquals(SSOStatus.SSOSuccess, agent.logoff());
		assertFalse(token.exists());
		assertEquals(SSOStatus.SSOFail, agent.verifyLogon());
	}

	/**
	 * Builds a whole server answer without the network: an R element holding an AuthResult with
	 * the given status and server code, followed by any extra elements. processAuthResult parses
	 * it the same way as a live reply.
	 */
	String result(boolean ok, String code, String extra) {
		return "<R><AuthResult statusCode=\"" + ok + "\" serverErrorCode=\"" + code + "\" configRevision=\"1\"/>" + extra + "</R>";
	}

	@Test
	public void serverAnswersAreTypedAsTheClientMapsThem() {
		SsoAgent agent = agent();
		// Five wrong passwords in a row each come back as InvalidUserCredential.
		for (int i = 0; i < 5; i++) {
			assertEquals(SSOStatus.SSOFail, agent.logonWithCredential(UserCredentialType.BasicCredential, "teacher1", "bad"));
			assertEquals(AppErrorCode.InvalidUserCredential, agent.getResult().getAppErrorCode());
		}
		// After those five failures, even the right password gives a UserLockResult, and that lock
		// does not release itself.
		agent.logonWithCredential(UserCredentialType.BasicCredential, "teacher1", "teach5678");
		assertFalse(((UserLockResult) agent.getResult()).isAutoRelease());
		// Extra elements decide the result type, for example a DuplicatedCheck element gives a
		// DuplicateCheckResult that carries the other device's IP.
		agent.processAuthResult(result(false, "11060001", "<DuplicatedCheck logonTime=\"20260101000000\" lastCheckTime=\"20260101000000\" anotherIP=\"10.0.0.9\" anotherDeviceID=\"d2\"/>"));
		assertEquals("10.0.0.9", ((DuplicateCheckResult) agent.getResult()).getAnotherIp());
		// The token body is TDES-encrypted with the key the server side uses, so the agent can
		// read it and treat the answers below as successes.
		String token = "<AppToken value=\"" + ch.encrypt(EncType.TDES, "standin-token-key-4567890", "20260101000000|u|d|20260101000000|20260101000000|DT2018|n") + "SIGNATURE-24-CHARACTERS!\"/>";
		agent.processAuthResult(result(true, "11070003", token + "<PwdExpiredInfo expiredDate=\"20300101\" remainDay=\"3\"/>"));
		assertTrue(agent.getResult().isSuccess());
		assertEquals(3, ((PasswordExpiredResult) agent.getResult()).getRemainDay());
		agent.processAuthResult(result(true, "11050005", token));
		assertTrue(agent.getResult() instanceof ReAgreementResult && agent.getResult().isSuccess());
	}

	@Test
	public void refusedPolicyCarriesTheServerCode() throws Exception {
		// The running server is stopped and restarted over a temporary copy of the data, so the
		// shared stub files are never edited. Only plain files are copied, not subfolders.
		server.on.stop();
		File data = Files.createTempDirectory("data").toFile();
		for (File f : new File("stubs/server/data").listFiles()) {
			if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		File sso = new File(data, "sso.json");
		// Every quoted "DT2018" in sso.json becomes "OTHERAPP", so the server no longer knows this
		// app's id. The policy fetch inside initInstance then fails with MissingAppID.
		Files.write(sso.toPath(), new String(Files.readAllBytes(sso.toPath()), StandardCharsets.UTF_8).replace("\"DT2018\"", "\"OTHERAPP\"").getBytes(StandardCharsets.UTF_8));
		server.start(data);
		try {
			agent();
			fail();
		} catch (AppException e) {
			assertEquals(AppErrorCode.FailedToSSOPolicy, e.getErrorCode());
			assertEquals(ServerErrorCode.MissingAppID, e.getServerErrorCode());
		}
	}

	@Test
	public void policyAndDeviceIdAreKeptForTheNextStartWithoutTheServer() {
		agent();
		String device = SSOConfig.getInstance().getDeviceId();
		// Port 1 is unreachable, and clearing SSOConfig.instance forces a fresh init. The device
		// id and provider domain can therefore only come from the files the first init saved.
		System.setProperty("server.base", "http://127.0.0.1:1");
		SSOConfig.instance = null;
		SSOConfig again = SSOConfig.initInstance(ctx, ctx.getFilesDir().getAbsolutePath());
		assertEquals(device, again.getDeviceId());
		assertEquals("portal.example", again.getProviderDomain());
	}

	@Test
	public void unreachableServerWithoutNetworkIsOffLine() {
		SsoAgent agent = agent();
		System.setProperty("server.base", "http://127.0.0.1:1");
		ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
		// Both mobile and Wi-Fi are marked disconnected, so the failed logon is reported as
		// NetworkOffLine instead of a plain server failure.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals(SSOStatus.SSOFail, agent.logonWithCredential(UserCredentialType.BasicCredential, "student1", "pass1234"));
		assertEquals(AppErrorCode.NetworkOffLine, agent.getResult().getAppErrorCode());
	}
}
