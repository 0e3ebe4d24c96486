package app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.url.ServerUrls;
import standin.StandIns;

/** The app.main launcher: the intro hands over to the login form, whose sign-ins reach the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private StandIns servers;

    @Before
    public void start() throws Exception {
        servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        System.setProperty(ServerUrls.PROPERTY, servers.base());
    }

    @After
    public void stop() {
        System.clearProperty(ServerUrls.PROPERTY);
        servers.stop();
    }

    public static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Lets the main looper run until the condition holds, for at most the given time. */
    public static void runUntil(java.util.function.BooleanSupplier condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100 && !condition.getAsBoolean(); i++) {
            run(100);
        }
    }

    public static MainActivity loginForm() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);
        return activity;
    }

    public static void login(MainActivity activity, String id, String pw) throws Exception {
        ((EditText) activity.findViewById(R.id.edittext_id)).setText(id);
        ((EditText) activity.findViewById(R.id.edittext_pass)).setText(pw);
        activity.findViewById(R.id.button_login).performClick();
        run(3000);
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textview_message)).getText().toString();
    }

    @Test
    public void serverSignInReachesTheMainScreenAfterAWrongPassword() throws Exception {
        MainActivity activity = loginForm();
        login(activity, "student1", "wrong");
        String wrong = activity.getString(R.string.view_alert_wrong_password);
        runUntil(() -> wrong.equals(message(ShadowDialog.getLatestDialog())), 20000);
        assertEquals(activity.getString(R.string.view_alert_wrong_password), message(ShadowDialog.getLatestDialog()));
        login(activity, "student1", "pass1234");
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestSignsInLocallyAndEmptyFieldsAreAnswered() throws Exception {
        MainActivity activity = loginForm();
        login(activity, "", "x");
        assertEquals(activity.getString(R.string.view_alert_empty_id), message(ShadowDialog.getLatestDialog()));
        login(activity, "someone", "");
        assertEquals(activity.getString(R.string.view_alert_empty_password), message(ShadowDialog.getLatestDialog()));
        login(activity, activity.getString(R.string.guest_id), activity.getString(R.string.guest_pw));
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
