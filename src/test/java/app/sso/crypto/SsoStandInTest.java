package app.sso.crypto;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.SSOStatus;
import kr.co.quamera.sso.appagent.android.UserCredentialType;
import kr.or.welrafen.dt2018.url.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The app's sign-in client, with its shipped config, signs in at the SSO stand-in and keeps the session. */
@RunWith(RobolectricTestRunner.class)
public class SsoStandInTest {

	private StandIns servers;

	@Before
	public void start() throws Exception {
		servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		System.setProperty(ServerUrls.PROPERTY, servers.base());
		SSOConfig.instance = null;
	}

	@After
	public void stop() {
		System.clearProperty(ServerUrls.PROPERTY);
		servers.stop();
	}

	@Test
	public void signInCheckAndSignOff() {
		Context ctx = RuntimeEnvironment.getApplication();
		SSOConfig.initInstance(ctx, ctx.getFilesDir().getAbsolutePath());
		SsoAgent agent = new SsoAgent();

		assertEquals(SSOStatus.SSOFail, agent.logonWithCredential(UserCredentialType.BasicCredential, "student1", "wrong"));
		assertEquals(AppErrorCode.InvalidUserCredential, agent.getResult().getAppErrorCode());

		assertEquals(SSOStatus.SSOSuccess, agent.logonWithCredential(UserCredentialType.BasicCredential, "student1", "pass1234"));
		AppTokenResponse r = (AppTokenResponse) agent.getResult();
		assertEquals("student1", r.getLiveToken().getUserId());
		assertEquals("Kim Minji", r.getUserInfoValue("name"));

		assertEquals(SSOStatus.SSOSuccess, agent.verifyLogon());
		assertEquals(SSOStatus.SSOSuccess, agent.logoff());
		assertEquals(SSOStatus.SSOFail, agent.verifyLogon());
	}
}
