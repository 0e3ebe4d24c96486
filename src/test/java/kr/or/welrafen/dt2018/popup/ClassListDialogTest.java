/*
 * Signs in through the Servers rule and opens the class picker. It picks the first area in its
 * spinner, waits for the class list, and presses confirm. The listener is expected to receive the
 * single listed class together with that area's code.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import standin.Servers;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClassListDialogTest {
    /**
     * JUnit applies this rule around each test; the sign-in and the class list used below go
     * through it.
     */
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void classesOfTheChosenAreaAreListedAndTheSelectedOneIsHandedBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The AppManager instance is created for the application before signIn is given that same
        // application.
        AppManager.getInstance(activity.getApplication());
        Servers.signIn(activity.getApplication());

        ClassListDialog picker = new ClassListDialog();
        List<String> chosen = new ArrayList<>();
        // Each pick is recorded as "classId/areaCode", for example "C301/01".
        picker.setListener((sendClass, areaCode) -> chosen.add(sendClass.getClassId() + "/" + areaCode));
        picker.show(activity.getSupportFragmentManager(), "class_list");
        activity.getSupportFragmentManager().executePendingTransactions();

        picker.areaSpinner.setSelection(0);
        // The class list arrives asynchronously, so the test waits up to 10000 ms for the list
        // view to get an adapter.
        runUntil(() -> picker.listView.getAdapter() != null, 10000);
        assertEquals(1, picker.listView.getAdapter().getCount());
        // No row is clicked before confirm, yet the single listed class is expected to come back.
        picker.getView().findViewById(R.id.b_send_wedorang_popup_confirm).performClick();
        assertEquals(List.of("C301/01"), chosen);
    }
}
