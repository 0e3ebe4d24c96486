/*
 * Replaces the activity's container with a new library web fragment tagged "main". Each run
 * creates the fragment, registers it with the SSO manager, passes the notice flag, and makes the
 * activity its event listener before the commit.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.sso.SsoManager;

public class MainFragmentRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean notify;

    public MainFragmentRunnable(MainActivity activity, final boolean notify) {
        this.activity = activity;
        this.notify = notify;
    }

    @Override
    public void run() {
        android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        activity.m_fragmentMain = new WebFragment2();
        SsoManager.getInstance(activity.m_Context).setWebFragment(activity.m_fragmentMain);
        activity.m_fragmentMain.mIsNotify = notify;
        activity.m_fragmentMain.setOnFragmentEventListener(activity);
        transaction.replace(R.id.fr_container, activity.m_fragmentMain, "main");
        // commitAllowingStateLoss avoids the IllegalStateException thrown after state is saved;
        // the switch may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();

    }
}
