package kr.or.welrafen.dt2018.control;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.download.LoginLoader;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.sso.SsoManager;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DTPSendWedorangDialogFragmentTest {
    StandIns server;

    @After
    public void stop() {
        if (server != null) server.stop();
        System.clearProperty("server.base");
    }

    private static void page(DTPSendWedorangDialogFragment dialog, String json) throws Exception {
        dialog.nativeCall.notify("appcall?" + URLEncoder.encode(json, "UTF-8").replace("+", "%20"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classGroupsOfTheAreaReachThePageAndTheChosenDestinationIsSent() throws Exception {
        server = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        System.setProperty("server.base", server.base());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getInstance(activity.getApplication());
        SsoManager.instance = null;
        SSOConfig.instance = null;
        ContentItem login = new LoginLoader(activity.getApplication(), "student1", "pass1234").loadInBackground();
        ViewerDatabaseAdapter.getInstance(activity.getApplication()).saveUserLogin(login.getUserId(), login.getUserPassword(), login.getName());

        DTPSendWedorangDialogFragment dialog = DTPSendWedorangDialogFragment.newInstance(
                DTPSendWedorangDialogFragment.SelectType.FILE.getCode(), "worksheet.pdf");
        List<String> sent = new ArrayList<>();
        dialog.setFileListener((classGroupNo, subKindIndex, areaCode) -> sent.add(classGroupNo + "/" + subKindIndex + "/" + areaCode));
        dialog.show(activity.getSupportFragmentManager(), "send_wedorang_dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("file:///android_asset/www_root/Wedorang/WedorangSend.html", shadowOf(dialog.webView).getLastLoadedUrl());
        assertFalse(dialog.popupConfirmButton.isEnabled());

        page(dialog, "{\"SOURCE\":\"#IN3_HTML_WEDORANG_AREA#\",\"AREACODE\":\"01\"}");
        for (int i = 0; i < 100 && !shadowOf(dialog.webView).getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String call = shadowOf(dialog.webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:API_InitClassGroupInfo('") && call.contains("301"));

        page(dialog, "{\"SOURCE\":\"#IN3_HTML_WEDORANG_SEND#\",\"CAN_SEND\":\"yes\",\"CLASS_GROUP_NO\":\"301\","
                + "\"SUB_KIND_INDEX\":\"0\",\"CATEGORY_SEQ\":\"1\",\"SEQUENCE_NO\":\"\"}");
        assertTrue(dialog.popupConfirmButton.isEnabled());
        dialog.popupConfirmButton.performClick();
        assertEquals(List.of("301/1/01"), sent);
    }
}
