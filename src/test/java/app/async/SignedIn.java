package app.async;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;
import standin.Servers;

/** Test base: student1 signed in at the stand-in servers, an activity to run tasks from, and their answers. */
public abstract class SignedIn {

    @Rule
    public final Servers servers = new Servers();
    protected FragmentActivity activity;
    protected final List<Object> got = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        UserItem user = new UserItem();
        user.setUserId(SsoManager.encrypt("student1"));
        AppManager.getInstance(ctx).setUserSession(true, user, null);
        assertTrue(SsoManager.getInstance(ctx).doLogin("student1", "pass1234"));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Runs the main looper until a listener has handed its answer over, and takes it. */
    @SuppressWarnings("unchecked")
    protected <T> T answer() throws InterruptedException {
        runUntil(() -> !got.isEmpty(), 12000);
        assertEquals(1, got.size());
        return (T) got.remove(0);
    }

}
