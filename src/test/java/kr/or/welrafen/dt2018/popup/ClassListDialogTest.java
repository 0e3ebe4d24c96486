package kr.or.welrafen.dt2018.popup;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.download.LoginLoader;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.sso.SsoManager;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassListDialogTest {
    StandIns server;

    @After
    public void stop() {
        if (server != null) server.stop();
        System.clearProperty("server.base");
    }

    @Test
    public void classesOfTheChosenAreaAreListedAndTheSelectedOneIsHandedBack() throws Exception {
        server = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        System.setProperty("server.base", server.base());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getInstance(activity.getApplication());
        SsoManager.instance = null;
        SSOConfig.instance = null;
        ContentItem login = new LoginLoader(activity.getApplication(), "student1", "pass1234").loadInBackground();
        ViewerDatabaseAdapter.getInstance(activity.getApplication()).saveUserLogin(login.getUserId(), login.getUserPassword(), login.getName());

        ClassListDialog picker = new ClassListDialog();
        List<String> chosen = new ArrayList<>();
        picker.setListener((sendClass, areaCode) -> chosen.add(sendClass.getClassId() + "/" + areaCode));
        picker.show(activity.getSupportFragmentManager(), "class_list");
        activity.getSupportFragmentManager().executePendingTransactions();

        picker.areaSpinner.setSelection(0);
        for (int i = 0; i < 100 && picker.listView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, picker.listView.getAdapter().getCount());
        picker.getView().findViewById(R.id.b_send_wedorang_popup_confirm).performClick();
        assertEquals(List.of("C301/01"), chosen);
    }
}
