package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;
import standin.StandIns;

/** The community screen of a signed-in user: its info from the community stand-in and its SSO-wrapped page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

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
    public void signedInUserSeesTheirInfoAndOpensTheCommunityThroughSignOn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppManager.getInstance(ctx).initialize();
        assertTrue(SsoManager.getInstance(ctx).doLogin("student1", "pass1234"));
        ViewerDatabaseAdapter.obtain(ctx).saveUserLogin(SsoManager.encrypt("student1"), SsoManager.encrypt("pass1234"), "Kim Minji");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFragment fragment = new CommunityFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                ((TextView) activity.findViewById(R.id.textview_refresh_dt)).getText().toString());
        activity.findViewById(R.id.button_community).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().startsWith(servers.base() + "/nsso-authweb/logon.do?appid="));
    }
}
