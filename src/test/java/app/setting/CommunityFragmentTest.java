/*
 * Signs student1 in through SsoManager and saves the encrypted credentials in the viewer database.
 * It then adds CommunityFragment to a bare FragmentActivity and runs the looper while its requests
 * answer. The checks cover the refresh date label, the new-alarm badge, and the community button
 * opening a logon URL on the local servers.
 */
package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.sso.SsoManager;
import org.junit.Rule;
import standin.Servers;
import kr.or.welrafen.smartedu.vc.Screens;

/** The community screen of a signed-in user: its info from the community stand-in and its SSO-wrapped page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    /**
     * Starts the local servers for this test. base() gives the address the app's requests go to.
     */
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void signedInUserSeesTheirInfoAndOpensTheCommunityThroughSignOn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppManager.getInstance(ctx).initialize();
        assertTrue(SsoManager.getInstance(ctx).doLogin("student1", "pass1234"));
        // The credentials are stored encrypted through SsoManager.encrypt, next to a display name.
        ViewerDatabaseAdapter.obtain(ctx).saveUserLogin(SsoManager.encrypt("student1"), SsoManager.encrypt("pass1234"), "Kim Minji");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFragment fragment = new CommunityFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.run(3000);

        // The label shows today's date as yyyy.MM.dd, taken from the machine's clock.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                ((TextView) activity.findViewById(R.id.textview_refresh_dt)).getText().toString());
        // the class's homework that student1 has not handed in
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_new_alarm).getVisibility());
        activity.findViewById(R.id.button_community).performClick();
        // The button starts a VIEW intent for the browser. The URL goes on with the app id, so
        // only its prefix is compared.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().startsWith(servers.base() + "/nsso-authweb/logon.do?appid="));
    }
}
