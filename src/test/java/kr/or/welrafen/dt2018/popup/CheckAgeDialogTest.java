/*
 * Drives the age-check dialog by typing a yyyyMMdd birth date and pressing the positive button,
 * then records which callback fires. A person who turns fourteen today is expected to pass and one
 * who turns fourteen tomorrow to fail. Empty, short, impossible and future dates are expected to
 * report an error.
 */
package kr.or.welrafen.dt2018.popup;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CheckAgeDialogTest {

    /**
     * Sets a new callback on each call, so out only holds what this one click produced; the joined
     * result reads "true", "false" or "error".
     */
    private String check(CheckAgeDialog dialog, String birth) {
        List<String> out = new ArrayList<>();
        dialog.setCallback(new CheckAgeDialog.CheckAgeCallback() {
            @Override public void showError(String err) { out.add("error"); }
            @Override public void onResult(boolean result) { out.add(String.valueOf(result)); }
        });
        dialog.ageInput.setText(birth);
        dialog.positiveButton.performClick();
        return String.join(",", out);
    }

    @Test
    public void fourteenthBirthdayPassesAndBadDatesAreRejected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckAgeDialog dialog = new CheckAgeDialog.Builder(activity).create();
        Calendar today = Calendar.getInstance();
        Calendar birthday = (Calendar) today.clone();
        birthday.add(Calendar.YEAR, -14);
        // %1$tY%1$tm%1$td formats the one Calendar as eight digits, for example 20110305 for 5
        // March 2011.
        String turnsFourteenToday = String.format("%1$tY%1$tm%1$td", birthday);
        // Moving the birth date one day later makes the fourteenth birthday fall tomorrow, so that
        // person is still thirteen today.
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        String turnsFourteenTomorrow = String.format("%1$tY%1$tm%1$td", birthday);

        assertEquals("true", check(dialog, turnsFourteenToday));
        assertEquals("false", check(dialog, turnsFourteenTomorrow));
        assertEquals("error", check(dialog, ""));
        // Six digits give a year and month but no day.
        assertEquals("error", check(dialog, "200501"));
        // April has only 30 days, so the 31st does not exist.
        assertEquals("error", check(dialog, "20160431"));
        assertEquals("error", check(dialog, "20050230"));
        // A birth date far in the future is also expected to be rejected as an error, not answered
        // with false.
        assertEquals("error", check(dialog, "30000101"));
    }
}
