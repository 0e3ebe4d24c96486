package kr.or.welrafen.smartedu.vc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.main.MainActivity;
import app.main.MainActivity2;
import kr.or.welrafen.dt2018.R;

/** Test helpers: the main looper run until a condition holds, the message of the dialog shown, and the app.main screens reached by signing in at the launcher. */
public class Screens {

    /** Lets the main looper (its clock at twice the wall clock's pace) and the background tasks run until the condition holds or the looper's time is up. */
    public static void runUntil(BooleanSupplier condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    public static void run(int millis) throws InterruptedException {
        runUntil(() -> false, millis);
    }

    /** The message of the dialog shown last, or "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.textview_message)).getText().toString();
    }

    public static MainActivity2 signIn(String id, String pw) throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);
        ((EditText) launcher.findViewById(R.id.edittext_id)).setText(id);
        ((EditText) launcher.findViewById(R.id.edittext_pass)).setText(pw);
        launcher.findViewById(R.id.button_login).performClick();
        runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 20000);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        run(2000);
        return main;
    }
}
