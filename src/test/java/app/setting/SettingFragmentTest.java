/*
 * Exercises the settings screen a signed-in student reaches from the main screen's drawer, using
 * the local servers of the Servers rule. Each test builds the screen with settings(), which
 * follows the intent the drawer item starts into a ViewerActivity that hosts the SettingFragment.
 * The first test checks the login and update switches, the member page, the reload of the user
 * name and logout. The second test drives the profile photo through pick or capture, then crop and
 * upload.
 */
package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.main.MainActivity2;
import app.main.ViewerActivity;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import org.junit.Rule;
import standin.Servers;
import kr.or.welrafen.smartedu.vc.Screens;

/** The settings screen of a signed-in user, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)

public class SettingFragmentTest {
    @Rule
    public final Servers servers = new Servers();

    /**
     * Clicking the drawer item only records an intent in the shadow of main, so the viewer has to
     * be built from that intent by hand. Running the screens for 1000 ms lets the fragment attach
     * before it is looked up in the content frame.
     */
    static SettingFragment settings(MainActivity2 main) throws Exception {
        main.findViewById(R.id.ll_setting).performClick();
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.run(1000);
        return (SettingFragment) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void userInfoSwitchesMemberPageAndLogout() throws Exception {
        SettingFragment setting = settings(ServerBookFragmentTest.student());
        Activity viewer = setting.getActivity();
        assertTrue(setting.userNameView.getText().toString(), setting.userNameView.getText().toString().contains("student1"));
        // Each "on" choice has to write its preference at once, because the assertions read the
        // shared preferences straight after the clicks.
        viewer.findViewById(R.id.radio_on).performClick();
        viewer.findViewById(R.id.update_on).performClick();
        assertTrue(AppManager.requireInstance().getPreferences().getBoolean("SmartEduViewer:Pref:AutoLogin", false));
        assertTrue(AppManager.requireInstance().getPreferences().getBoolean("SmartEduViewer:Pref:AutoUpdate", false));

        // The member page opens as a NoticeBrowserFragment found by its tag, and its address comes
        // in through the "SmartEduViewer:Key:Url" argument.
        setting.userInfoButton.performClick();
        Screens.run(500);
        NoticeBrowserFragment page = (NoticeBrowserFragment) setting.getFragmentManager().findFragmentByTag(viewer.getString(R.string.tag_fragment_browser));
        String url = page.getArguments().getString("SmartEduViewer:Key:Url");
        assertTrue(url, url.startsWith(servers.base() + "/nsso-authweb/logon.do?") && url.contains("memberInfo"));

        // The name is cleared first so that the wait below can only end after the fragment reloads
        // it. Feeding request code 4 with RESULT_OK is what starts that reload.
        setting.userNameView.setText("");
        setting.onActivityResult(4, Activity.RESULT_OK, null);
        Screens.runUntil(() -> setting.userNameView.length() > 0, 30000);
        assertTrue(setting.userNameView.getText().toString().contains("student1"));

        // Logout finishes the viewer, and the result it leaves carries type 1 for the caller to
        // read.
        viewer.findViewById(R.id.button_logout).performClick();
        Screens.runUntil(viewer::isFinishing, 30000);
        assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("type", -1));
    }

    @Test
    public void profilePhotoFromGalleryOrCameraIsCroppedUploadedAndTheCacheCleared() throws Exception {
        SettingFragment setting = settings(ServerBookFragmentTest.student());
        setting.getActivity().findViewById(R.id.button_photo).performClick();
        // Item 1 of the photo dialog's list starts a gallery pick, checked by the ACTION_PICK
        // action of the next started activity.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_PICK, shadowOf(setting.getActivity()).getNextStartedActivity().getAction());
        // Camera support is turned on in the package manager before the second tap, so that item 0
        // can start an image capture.
        shadowOf(setting.getActivity().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        setting.getActivity().findViewById(R.id.button_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(setting.getActivity()).getNextStartedActivity().getAction());
        // Answering request code 7 with OK makes the fragment start a crop, and that crop must
        // write its result to photoUri.
        setting.onActivityResult(7, Activity.RESULT_OK, null);
        Intent crop = shadowOf(setting.getActivity()).getNextStartedActivity();
        assertEquals(setting.photoUri, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop activity never runs here, so the test writes a 40x40 JPEG at photoUri itself.
        // The parent folder may not exist yet, hence the mkdirs call.
        File out = new File(setting.photoUri.getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Request code 8 uploads the cropped file, which lands under the user's id in the server
        // store. The local copy is then deleted, so the wait checks both conditions.
        setting.onActivityResult(8, Activity.RESULT_OK, null);
        File uploaded = new File(servers.store, "community/photos/student1");
        Screens.runUntil(() -> uploaded.isFile() && !out.exists(), 30000);
        assertTrue(uploaded.isFile());
        assertFalse(out.exists());
    }
}
