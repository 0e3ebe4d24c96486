/*
 * Launch activity that clears cached server data at startup and then shows either the login or the
 * intro fragment. onCreate initializes AppManager, deletes stored server data and notices, and
 * drops the in-memory server book list. It then picks the first fragment from the intent's
 * go_login extra. Back presses pop the fragment back stack first. When the stack is empty, two
 * presses within two seconds are needed to leave; the pending state lives in exitPending and
 * ExitFlagResetTask clears it.
 */
package app.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;

import app.setting.IntroFragment;
import app.setting.LoginFragment;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;

public class MainActivity extends FragmentActivity
{
    /**
     * True from a first back press on an empty stack until the delayed reset runs; while it is
     * true, the next back press exits.
     */
    public boolean exitPending = false;

    @Override
    public void onBackPressed()
    {
        if (0 < getSupportFragmentManager().getBackStackEntryCount())
        {
            getSupportFragmentManager().popBackStack();
        }
        else if (this.exitPending)
        {
            super.onBackPressed();
        }
        else
        {
            this.exitPending = true;
            Toast.makeText(this, R.string.message_alert_exit, Toast.LENGTH_SHORT).show();
            // Example: a back press at t=0 shows the toast, and a second press at t=1.5 s exits.
            // If instead the next press comes at t=3 s, the task has already cleared the flag at
            // 2000 ms, so the toast shows again.
            new Handler().postDelayed(new ExitFlagResetTask(MainActivity.this), 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppManager.getInstance(this).initialize();

        ViewerDatabaseAdapter.obtain(this).deleteServerData();
        ViewerDatabaseAdapter.obtain(this).deleteNotices();
        AppManager.requireInstance().setServerBooks(null);

        FragmentTransaction transaction;
        Intent intent = getIntent();

        // Only a true go_login extra opens the login fragment, with fade animations; a missing
        // intent or extra falls back to the intro fragment.
        if (intent != null && intent.getBooleanExtra("go_login", false))
        {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(android.R.id.content, new LoginFragment(), getString(R.string.tag_fragment_login));
        }
        else
        {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, new IntroFragment());
        }

        transaction.commit();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Static setter called by ExitFlagResetTask; returns the value it stored.
     */
    public static boolean setExitPending(MainActivity mainActivity, boolean exitPending)
    {
        mainActivity.exitPending = exitPending;
        return exitPending;
    }
}//public class MainActivity extends FragmentActivity
