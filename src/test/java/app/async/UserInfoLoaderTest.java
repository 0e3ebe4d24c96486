/*
 * Calls UserInfoLoader.loadInBackground directly, with no LoaderManager, and checks both its
 * result code and the credentials it saved in the preferences.
 */
package app.async;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.sso.SsoManager;

/** The sign-in loader of the login, intro and setting screens. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoLoaderTest extends SignedIn {

    String saved(String key) {
        AppPreferences p = AppManager.getInstance(activity).getPreferences();
        // Values are kept encrypted under keys prefixed with SmartEduViewer:Pref:, so each is
        // decrypted before the comparison; an absent key is read as "".
        return SsoManager.decrypt(p.getString("SmartEduViewer:Pref:" + key, ""));
    }

    @Test
    public void signInKeepsTheCredentialsAndAnUnknownUserIsTold() {
        assertEquals(UserInfoLoader.RESULT_SUCCESS, (int) new UserInfoLoader(activity, "student1", "pass1234").loadInBackground());
        assertEquals("student1", saved("UserId"));
        assertEquals("pass1234", saved("UserPassword"));
        // An unknown user gives RESULT_NOT_EXIST_USER instead of success.
        assertEquals(UserInfoLoader.RESULT_NOT_EXIST_USER, (int) new UserInfoLoader(activity, "nobody", "x").loadInBackground());
    }
}
