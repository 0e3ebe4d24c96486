package kr.or.welrafen.dt2018.core;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;


import app.util.AppLog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * One shared instance keeps the SSO session alive while the registered activity is visible, using
 * two delayed messages: MSG_EXTEND repeats the extension and MSG_IDLE marks a long background
 * stay.
 */
public class SessionManager {


    private void release() {

    }


    public static SessionManager instance; //세션 매니저 인스턴스
    public Handler handler; //핸들러 객체
    public Context context; //컨텍스트
    public boolean visible;
    public boolean skipExtend;

    /**
     * 2 * 60 * 1000 * 20L = 2,400,000 ms (40 minutes); the int product 120,000 fits before it is
     * widened to long.
     */
    public static final long IDLE_TIMEOUT_MS = 2 * 60 * 1000 * 20L; //액티비티가 inactive 상태로 들어갔을 경우 타이머 타임아웃 값.
    /**
     * 600,000 ms, so while each check succeeds the session is extended every 10 minutes.
     */
    public static final long EXTEND_DELAY_MS = 10 * 60 * 1000L; //스케줄 된 세션연장 시간(타이머)
    public static Class<? extends Activity> activityClass; //시작 된 액티비티 클래스.


    /**
     * SessionManager 기본 생성자
     *
     * @param context app context
     */
    public SessionManager(Context context) {
        this.context = context;
        // The no-argument Handler binds to the calling thread's Looper, so the manager must be
        // created on a thread that has one, such as the main thread.
        this.handler = new TimerHandler();
    }


    /**
     * SessionManager 인스턴스 생성
     *
     * @param context app context
     * @return sessionManager instance
     */
    public static SessionManager getOrCreate(Context context) {
        // An existing instance is reused and only its context swapped, so the handler and any
        // pending timers survive.
        if (instance == null) {
            instance = new SessionManager(context);
        } else if (!instance.context.equals(context)) {
            instance.setContext(context);
        }
        return instance;
    }


    /**
     * 세션매니저 인스턴스 획득.
     *
     * @param context app context
     * @return sessionManager instance
     */
    public synchronized static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        } else if (!instance.context.equals(context)) {
            instance.setContext(context);
        }
        return instance;
    }


    /**
     * forground|background 상태 값을 리턴.
     *
     * @return 앱이 forground 상태이면 true
     */
    public static boolean isVisible(SessionManager sessionManager) {
        return sessionManager.visible;
    }

    /**
     * 세션매니저가 나을 연장 여부.
     *
     * @param skipExtend 세션매니저가 다음 연장 여부.
     */
    public static boolean setSkipExtend(SessionManager sessionManager, boolean skipExtend) {
        // Returns the value passed in, not the previous one.
        sessionManager.skipExtend = skipExtend;
        return skipExtend;
    }

    /**
     * 컨텍스트 획득.
     *
     * @return context app context
     */
    public static Context getContext(SessionManager sessionManager) {
        return sessionManager.context;
    }


    /**
     * 세션을 다시생성하기 위해서 호출 (active -> background -> active 경우)
     */
    private void refreshSession() {
        // A set flag is used up by one foreground return: nothing is extended and a pending
        // MSG_IDLE is left queued.
        if (skipExtend) {
            skipExtend = false;
            return;
        }
        // Back in foreground, the idle timer must not later mark this visit as skipped.
        if (handler.hasMessages(TimerHandler.MSG_IDLE)) {
            handler.removeMessages(TimerHandler.MSG_IDLE);
        }
        // On success this also posts the next MSG_EXTEND, restarting the periodic cycle stopped in
        // scheduleIdleTimeout.
        extendSession();
        skipExtend = false;
    }

    /**
     * 시작된 액티비티의 OnStop()이 호출될 경우 타이머를 재시작함.
     */
    private void scheduleIdleTimeout() {
        // 예약된 세션 연장을 취소한다.
        if (handler.hasMessages(TimerHandler.MSG_EXTEND)) {
            // Without this, extensions would keep running every 10 minutes while the app is in
            // background.
            handler.removeMessages(TimerHandler.MSG_EXTEND);
        }
        //기존 inactive 상태의 타이머를 제거하고 다시 등록한다.
        if (handler.hasMessages(TimerHandler.MSG_IDLE)) {
            handler.removeMessages(TimerHandler.MSG_IDLE);
        }
        // Only one idle timer is ever queued; each stop restarts the full 40-minute countdown.
        handler.sendEmptyMessageDelayed(TimerHandler.MSG_IDLE, IDLE_TIMEOUT_MS);
    }


    /**
     * 사용자 세션생성/연장
     * 로컬 로그인 했을 경우 세션 연장 하지 않는다.
     */
    public void extendSession() {
        // Every failure is logged and swallowed; on failure no MSG_EXTEND is posted, so periodic
        // extension stops until the next onForeground.
        try {
            // if app invisible, ignore extend request.
            if (!visible) {
                AppLog.logError("session] app is invisible.");
                return;
            }
            // if local-login requested, ignore extend request.
            if (AppManager.requireInstance().isInitialized()) {
                AppLog.logError("session] local login.");
                return;
            }

            // Only a true result counts as an extension and schedules the next one.
            boolean logonState = SsoManager.getInstance(context).checkLogonStatus(true);
            String msg;

            //세션 연장이 성공 한 경우
            if (logonState) {
                AppLog.logError("session] session extended.");
                if (handler.hasMessages(TimerHandler.MSG_EXTEND)) {
                    handler.removeMessages(TimerHandler.MSG_EXTEND);
                }
                // Replaces any queued extension so exactly one is pending.
                handler.sendEmptyMessageDelayed(TimerHandler.MSG_EXTEND, EXTEND_DELAY_MS);
                msg = "session] next extension posted.";
            } else {
                msg = "session] fail to extend current session. err=" + SsoManager.getInstance(context).getErrorCode();
            }

            AppLog.logError(msg);

        } catch (Exception e) {
            AppLog.logError("Error occurs while extending session. " + e);
        }
    }

    /**
     * onSotpped inActivity
     * inActivity 가 onStopped() 에 진입했을때.
     *
     * @param inActivity 액티비티(현재 핸들러에 설정된 액티비티 클래스와 같아야 한다)
     */
    public void onActivityStopped(Class<? extends Activity> inActivity) {
        AppLog.logError("" + (activityClass.equals(inActivity)));
        // activityClass must be set through setForegroundActivity first; stops of any other
        // activity are ignored.
        if (activityClass.equals(inActivity)) {
            visible = false;
            scheduleIdleTimeout();
        }
    }

    /**
     * 세션매니저 액티비티 클래스정보 setting.
     *
     * @param inActivity 액티비티
     * @param visible    보이는지 여부를 세팅
     */
    public void setForegroundActivity(Class<? extends Activity> inActivity, boolean visible) {
        // activityClass is static, so this registration is shared, not per instance.
        this.activityClass = inActivity;
        this.visible = visible;
    }

    /**
     * 세션매니저 앱 active 상태로 들어옴.
     */
    public void onForeground() {
        // visible must be true before refreshSession, because extendSession returns early while
        // invisible.
        visible = true;
        refreshSession();
    }

    /**
     * 컨텍스트 변경시 컨텍스트를 변경한다.
     *
     * @param context app context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * async로 실행, 로그아웃 하면서 리소스 해제한다.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {

        public LoginTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ViewerProgressDialog.showProgress(context, -1, "");
        }

        /**
         * Order: log off, record the logout, clear the user session, then drop server data,
         * notices and the server book list.
         */
        @Override
        public Void doInBackground(Void... params) {
            // 로그오프 요청
            SsoManager.getInstance(context).logoff();
            // 사용자 활동 데이터에 로그인을 한건의 데이터를 삽입한다.
            UserActivityTable.insertLogin(context, AppManager.getCurrentRawUserId(), kr.or.welrafen.dt2018.file.UserActivityLogs.AC_LOGOUT);
            // 앱 매니저
            AppManager mAppManager = AppManager.getInstance(context);

            // 유저세션 자상 값 false
            mAppManager.setUserSession(false, null, null);

            ViewerDatabaseAdapter.obtain(context).deleteServerData();
            ViewerDatabaseAdapter.obtain(context).deleteNotices();

            mAppManager.setServerBooks(null);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ViewerProgressDialog.dismissProgress();
        }
    }

    /**
     * 세션매니저 메시지 핸들러
     */
    private class TimerHandler extends Handler {


        /**
         * 연장 등록 메시지
         */
        public static final int MSG_EXTEND = 1;

        /**
         * 세션매니저 inactive 상태 타이머 메시지
         */
        public static final int MSG_IDLE = 2;

        public TimerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXTEND:
                    extendSession();
                    break;

                case MSG_IDLE:
                    // Only flags the next foreground return; if the app is already visible when
                    // this fires, nothing happens.
                    if (!visible) {
                        skipExtend = true;
                    }
                    break;
            }
        }
    }

}
