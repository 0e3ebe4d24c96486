/*
 * Drives the launcher activity the way a user would under Robolectric. loginForm builds
 * MainActivity and lets the intro pass. login types an id and password into the form and presses
 * the button. Each test then reads the alert dialog text or the next started activity. run
 * forwards to Screens.run, and MainScreenTest reuses loginForm, login and run so both test classes
 * wait in the same way.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.Screens;
import standin.Servers;

/** The app.main launcher: the intro hands over to the login form, whose sign-ins reach the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public final Servers servers = new Servers();

    public static void run(int millis) throws InterruptedException {
        Screens.run(millis);
    }

    public static MainActivity loginForm() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 3000 ms run lets the intro finish before any caller looks up the form's fields.
        run(3000);
        return activity;
    }

    public static void login(MainActivity activity, String id, String pw) throws Exception {
        ((EditText) activity.findViewById(R.id.edittext_id)).setText(id);
        ((EditText) activity.findViewById(R.id.edittext_pass)).setText(pw);
        activity.findViewById(R.id.button_login).performClick();
        // login always runs 3000 ms after the click. A caller that asserts straight away relies on
        // the answer arriving within that time, as the guest test does.
        run(3000);
    }

    @Test
    public void serverSignInReachesTheMainScreenAfterAWrongPassword() throws Exception {
        MainActivity activity = loginForm();
        login(activity, "student1", "wrong");
        String wrong = activity.getString(R.string.view_alert_wrong_password);
        // A server sign-in may take longer than login's own 3000 ms, so the test waits up to 20000
        // ms for the wrong-password text.
        Screens.runUntil(() -> wrong.equals(Screens.dialogText()), 20000);
        assertEquals(activity.getString(R.string.view_alert_wrong_password), Screens.dialogText());
        login(activity, "student1", "pass1234");
        // peek leaves the intent queued, so getNextStartedActivity in the assertion can still take
        // it.
        Screens.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestSignsInLocallyAndEmptyFieldsAreAnswered() throws Exception {
        MainActivity activity = loginForm();
        // Each empty field gets its own alert: an empty id with any password, then a filled id
        // with an empty password.
        login(activity, "", "x");
        assertEquals(activity.getString(R.string.view_alert_empty_id), Screens.dialogText());
        login(activity, "someone", "");
        assertEquals(activity.getString(R.string.view_alert_empty_password), Screens.dialogText());
        login(activity, activity.getString(R.string.guest_id), activity.getString(R.string.guest_pw));
        // There is no runUntil here, so the guest sign-in must start MainActivity2 within login's
        // own run.
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
