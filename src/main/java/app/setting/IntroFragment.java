/*
 * Splash screen that decides where the app goes on start. On each resume it compares the stored
 * version code with the installed one; a newer install runs VersionUpgradeTask, which for old
 * stored versions wipes hidden storage and the database, and then either goes to the main screen
 * or posts AutoLoginRunnable. Without an upgrade, a logged-in user goes straight to main and
 * others get ViewerRefreshRunnable after DELAY_MILLIS. Auto-login decrypts saved credentials, lets
 * guest and publisher accounts through locally, and otherwise runs UserInfoLoader with id 1, whose
 * integer result showLoginError turns into a dialog or the main screen.
 */
package app.setting;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.async.UserInfoLoader;
import app.ebook.BaseEBookFragment;
import app.util.FileUtil;
import app.main.MainActivity2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.provider.SmartEduViewerProvider;
import kr.or.welrafen.dt2018.sso.SsoManager;

public class IntroFragment extends BaseEBookFragment implements LoaderManager.LoaderCallbacks<Integer> {
    public static final String TAG = "ja";

    /**
     * Delay in milliseconds before the post-intro step runs, used both after a resume without
     * upgrade and after the upgrade task.
     */
    public static final int DELAY_MILLIS = 1500;

    /**
     * Progress steps published by VersionUpgradeTask and mapped to messages in onProgressUpdate.
     */
    public static final int INIT_STEP_ONE = 1;
    public static final int INIT_STEP_TWO = 2;

    @Override
    public void onResume() {
        super.onResume();

        // checkVersionUpgrade returns true only when it started the upgrade task, which then
        // chooses the next screen itself, so this branch is skipped to avoid navigating twice.
        if (!checkVersionUpgrade()) {
            if (getApplicationManager().isLoggedIn()) {
                goToMainScreen();
            } else {
                getView().postDelayed(new ViewerRefreshRunnable(this), DELAY_MILLIS);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer data) {
        // Only loader 1, the login loader, is handled; its Integer result is the login status
        // code.
        if (loader.getId() == 1) {
            showLoginError(data.intValue());
        }
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {
    }

    @Override
    public Loader<Integer> onCreateLoader(int id, Bundle args) {
        // The credentials come from the Bundle built in autoLogin; any other id gets no loader.
        if (id == 1) {
            return new UserInfoLoader(getActivity(), args.getString("SmartEduViewer:Key:Id"), args.getString("SmartEduViewer:Key:Password"));
        }
        return null;
    }

    private void showLoginError(int errorCode) {
        // Destroying loader 1 first means the next initLoader(1, ...) creates a new UserInfoLoader
        // with the new arguments instead of reusing this finished one.
        getLoaderManager().destroyLoader(1);
        ViewerAlertDialog.Builder builder = null;
        // Negative codes are login failures and build a non-cancelable dialog whose single button
        // decides the next step; 1 and 2 are successes that go to the main screen; any other code
        // does nothing and the intro screen stays.
        switch (errorCode) {
            case -1:
            case -4: {
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_error_login));
                builder.setCancelable(false);
                builder.setPositiveButton(new ShowLoginListener(this));
                break;
            }
            case -2: {
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_wrong_id));
                builder.setCancelable(false);
                builder.setPositiveButton(new ConfirmDeleteListener(this));
                break;
            }
            case -3: {
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_wrong_password));
                builder.setCancelable(false);
                builder.setPositiveButton(new ConfirmDeleteListener2(this));
                break;
            }
            case -5: {
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_network_unavailable));
                builder.setCancelable(false);
                builder.setPositiveButton(new ConfirmDeleteListener3(this));
                break;
            }
            case -9: {
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_user_combine_title));
                builder.setMessage(getString(R.string.view_alert_error_login_user_not_combined));
                builder.setCancelable(false);
                // Gives the combine-site button a fixed width of 240 dp converted to pixels for
                // the screen density, e.g. 480 px at a density of 2.0.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
                builder.setPositiveButton(getString(R.string.view_alert_go_combine_site), width, new CombineSiteListener(this));
                break;
            }
            case 1: {
                // Code 1 marks the app as not initialized and, unlike code 2, also extends the
                // session after navigating.
                getApplicationManager().setInitialized(false);

                AppManager.requireInstance().getPreferences().restoreDefaults();

                goToMainScreen();

                SessionManager.getInstance(getActivity()).extendSession();
                break;
            }
            case 2: {
                getApplicationManager().setInitialized(true);

                AppManager.requireInstance().getPreferences().restoreDefaults();

                goToMainScreen();
                break;
            }
            default:
                break;
        }

        // Only failure codes create a builder, so success and unknown codes show no dialog.
        if (builder != null) {
            builder.build().show();
        }
    }

    /**
     * Static entry points like this one let the listener and runnable classes in this package
     * reach the private navigation methods.
     */
    public static void runAutoLogin(IntroFragment fragment) {
        fragment.autoLogin();
    }

    public static void showLoginFragment(IntroFragment fragment) {
        fragment.showLoginForm();
    }

    private void autoLogin() {
        AppPreferences prefs = getPreferenceManager();
        // With auto-login off, or on any failure below, the login form replaces this fragment.
        boolean isAuto = prefs.getBoolean("SmartEduViewer:Pref:AutoLogin", false);
        if (isAuto) {
            String id = prefs.getString("SmartEduViewer:Pref:UserId", "");
            String pw = prefs.getString("SmartEduViewer:Pref:UserPassword", "");
            try {
                String userId = SsoManager.decrypt(id);
                String userPs = SsoManager.decrypt(pw);
                // guest and publisher accounts are accepted without a server login
                if ((userId.equals(getString(R.string.guest_id)) && userPs.equals(getString(R.string.guest_pw))) ||
                        (userId.equals(getString(R.string.publisher_info)) && userPs.equals(getString(R.string.publisher_info)))) {

                    // The guest path saves the encrypted strings as read from preferences,
                    // labelled "Guest", and never contacts the server.
                    getDatabaseAdapter().saveUserLogin(id, pw, "Guest");
                    getApplicationManager().setInitialized(true);

                    AppManager.requireInstance().getPreferences().restoreDefaults();

                    goToMainScreen();
                } else {
                    Bundle args = new Bundle();
                    args.putString("SmartEduViewer:Key:Id", userId);
                    args.putString("SmartEduViewer:Key:Password", userPs);
                    // forceLoad is called right after initLoader so the login request starts now;
                    // the result comes back through onLoadFinished.
                    getLoaderManager().initLoader(1, args, this);
                    getLoaderManager().getLoader(1).forceLoad();
                }
            } catch (Exception e) {
                // Any decrypt or login-start failure is logged, and the login form is shown.
                Log.e("IntroFragment", "doLogin : Exception");
                showLoginForm();
            }
        } else {
            showLoginForm();
        }
    }

    public static void openCombineSite(IntroFragment fragment) {
        fragment.openCombineSiteUrl();
    }

    private void openCombineSiteUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_user_combine), "viewer-portal.example"))));
        startActivity(intent);
    }

    public static void goToMain(IntroFragment fragment) {
        fragment.goToMainScreen();
    }

    private void goToMainScreen() {
        // The digital textbooks are added to the shelf before the main activity starts, so its
        // shelves include them.
        getDatabaseAdapter().addDigitalTextbooksToShelf();

        Intent intent = new Intent(getActivity(), MainActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // The intro activity is finished after starting main, so back from main does not return
        // here; overridePendingTransition must follow startActivity and finish to apply the fade.
        getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void showLoginForm() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // The fragment is removed and the login fragment put in the content container in one
        // transaction, with fades for both entering and popping.
        transaction.remove(this);
        transaction.replace(android.R.id.content, new LoginFragment(), getString(R.string.tag_fragment_login));
        transaction.commit();
    }

    private boolean checkVersionUpgrade() {
        boolean upgraded = false;
        AppPreferences prefs = AppManager.getInstance(getActivity()).getPreferences();
        // A missing stored code reads as 0, so a first install counts as an upgrade from 0.
        int versionCode = prefs.getInt("SmartEduViewer:Key:VersionCode", 0);
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // The installed code is saved before the task runs, so the next resume compares
            // against it and does not start the upgrade again; e.g. stored 5, installed 12 gives
            // true and the task gets 5, while stored 12, installed 12 gives false.
            prefs.putInt2("SmartEduViewer:Key:VersionCode", packageInfo.versionCode);
            upgraded = versionCode < packageInfo.versionCode;

            if (upgraded) {
                VersionUpgradeTask task = new VersionUpgradeTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Any failure reading package info is treated as no upgrade, so onResume follows the
            // normal path.
            upgraded = false;
            Log.e("IntroFragment", "can't get package version code. " + e);
        } catch (Exception e) {
            upgraded = false;
            Log.e("IntroFragment", "can't get package version code. " + e);
        }

        return upgraded;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The user session is reset to logged out whenever the view is created, before any login
        // or navigation runs.
        getApplicationManager().setUserSession(false, null, null);
        return inflater.inflate(R.layout._fragment_intro, container, false);
    }

    // == INNER CLASS =============================================================================
    class VersionUpgradeTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * Lets AutoLoginRunnable reach the outer fragment, since this task is an inner class bound
         * to it.
         */
        IntroFragment getFragment() {
            return IntroFragment.this;
        }

        @Override
        public Void doInBackground(Integer... params) {
            // Only upgrades from a stored version below 9 are wiped; e.g. from 0 or 8 the hidden
            // directory and database are deleted, while from 9 or higher nothing is deleted and
            // the task only shows and dismisses progress.
            boolean cleared = params[0] < 9;
            if (cleared) {
                BookStorage storage = AppManager.getInstance(getActivity()).getStorage();

                publishProgress(INIT_STEP_ONE);
                FileUtil.deleteRecursively(storage.getHiddenDir());
                // Directories are recreated right after deletion so later storage use finds them.
                storage.initDirectories();

                ContentProviderClient provider = getActivity().getContentResolver().acquireContentProviderClient("kr.or.welrafen.dt2018");
                // The provider must run in this process, since getLocalContentProvider is cast to
                // SmartEduViewerProvider to call deleteDatabase; the client is released
                // afterwards.
                SmartEduViewerProvider realProvider = (SmartEduViewerProvider) provider.getLocalContentProvider();
                realProvider.deleteDatabase();
                provider.release();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Runs on the UI thread for each publishProgress; values other than the two steps are
            // ignored and the dialog is left unchanged.
            if (values == null || values.length == 0) {
                return;
            }
            int id = 0;
            if (INIT_STEP_ONE == values[0]) {
                id = R.string.view_progress_message_app_initialize_1;
            } else if (INIT_STEP_TWO == values[0]) {
                id = R.string.view_progress_message_app_initialize_2;
            } else {
                return;
            }

            ViewerProgressDialog.showProgress(getActivity(), -1, getString(id));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opens on the UI thread before the background work and is
            // dismissed in onPostExecute.
            ViewerProgressDialog.showProgress(getActivity(),
                    -1,
                    getString(R.string.view_progress_message_app_initialize));
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ViewerProgressDialog.dismissProgress();

            // Same branching as onResume, except the not-logged-in case posts AutoLoginRunnable,
            // so auto-login runs after the delay.
            if (getApplicationManager().isLoggedIn()) {
                goToMain(IntroFragment.this);
            } else {
                IntroFragment.this.getView().postDelayed(new AutoLoginRunnable(this), DELAY_MILLIS);
            }
        }
    }
}
