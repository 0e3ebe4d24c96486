/*
 * Runs the main screen: a drawer layout holding a left menu, a custom action bar view, and a
 * content frame whose fragment is swapped according to a menu id. Clicks from the action bar, the
 * drawer menu and the overflow popup all arrive at one onClick. It sends screen changes to
 * showFragment and shelf commands to dispatchOverflowAction, which acts only when the fragment
 * tagged "slide" is a BookshelfFragment. currentMenuId records the last fragment shown, and
 * onActivityResult checks it to avoid rebuilding a screen that is already current. Back handling
 * collapses search first, then needs two presses within two seconds, the second starting a
 * background logout.
 */
package app.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Toast;

import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ViewDragHelper;

import app.async.BookListTask2;
import app.async.MaterialsLoadTask;
import app.async.NoticeListTask;
import app.setting.BookshelfFragment;
import app.setting.CommunityFragment;
import app.setting.NoticeFragment;
import app.setting.ServerBookFragment;
import app.annotation.view.ActionBarView;
import app.annotation.view.ToolbarView;
import app.util.AppLog;

import java.lang.reflect.Field;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;
import kr.or.welrafen.smartedu.vc.ui.widget.DrawerMenuLayout;

/**
 * 메인 화면.
 * <p/>
 * 좌측 메뉴, 상단 액션바, 중앙 화면으로 이루어진다.
 */
public class MainActivity2 extends FragmentActivity implements View.OnClickListener
{
    /**
     * Both are found in onCreate; showFragment posts a delayed task on drawerLayout, and
     * setDrawerEdgeSize reads its dragger by reflection, so neither works before onCreate.
     */
    public DrawerLayout drawerLayout;
    public DrawerMenuLayout drawerMenuLayout;
    /**
     * Registered as the drawer listener so slide, open and close events reach it, and kept in step
     * in onPostCreate and onConfigurationChanged.
     */
    public ActionBarDrawerToggle drawerToggle;

    /**
     * 현재 포그라운드 화면의 메뉴 식별자
     */
    public int currentMenuId;

    /**
     * When non-null and shown, a back press collapses it and clears its query instead of moving on
     * to exit handling.
     */
    public SearchView searchView = null;
    /**
     * 오버플로우 메뉴를 포함한 팝업 윈도우
     */
    public PopupWindow overflowWindow = null;
    /**
     * 한번 더 클릭 시, 앱을 종료하는지 상태
     */
    public boolean exitPending = false;
    /**
     * 좌측 드로어 화면 감지 영역 사이즈 기본 값
     */
    public int defaultEdgeSize = -1;

    public MainActivity2()
    {
        // -1 matches no resource id, so the currentMenuId comparisons in onActivityResult fail
        // until the first showFragment sets a real menu id.
        currentMenuId = -1;
    }

    /**
     * 지정한 메뉴 화면으로 전환한다.
     *
     * @param activity 현재 화면 객체
     * @param menuId   적용할 메뉴 아이디
     */
    public static void openMenuItem(MainActivity2 activity, int menuId)
    {
        // Passes a null bundle, so a download screen opened this way gets no arguments.
        activity.showFragment(menuId, null);
    }

    /**
     * 서버 데이터 가져오기를 실행한다.
     *
     * @param activity 메인 화면 객체
     */
    public static void reloadServerBooks(MainActivity2 activity)
    {
        // loadServerBooks returns at once when AppManager already reports initialized, so this
        // call may do nothing.
        activity.loadServerBooks();
    }
    
    /**
     * @param activity 메인 화면 객체
     * @return 현재 메뉴 ID
     */
    public static int getCurrentMenuId(MainActivity2 activity)
    {
        return activity.currentMenuId;
    }

    /**
     * 선반의 도서 목록을 동기화한다.
     */
    private void syncBookData()
    {
        // Runs asynchronously; the result goes to a MaterialsResultHandler bound to this activity,
        // not back through this method.
        new MaterialsLoadTask(this, new MaterialsResultHandler(this), true).execute();
    }

    /**
     * 다른 화면에서 돌아온 결과 처리
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        AppLog.logError("onActivity]requestCode-" + requestCode + ", resultCode-" + resultCode);

        // Codes 2 and 3 carry a search Uri for the shelf; code 1 is the request code showFragment
        // uses when it starts the settings screen.
        switch (requestCode) {
            case 2:
            case 3:
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }

                // Acts only when the current content fragment is a shelf; the returned Uri is
                // handed over as a string.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("slide");
                if (fragment != null && fragment instanceof BookshelfFragment) {
                    Uri uri = intent.getData();
                    BookshelfFragment shelf = (BookshelfFragment) fragment;
                    shelf.applySearch(uri.toString());
                }

                return;
            case 0:
                // Switches to the shelf only for an OK result whose "type" extra is 0, and skips
                // it when the shelf is already current so it is not replaced by a fresh instance.
                if (Activity.RESULT_OK != resultCode || intent.getIntExtra("type", -1) != 0
                        || R.id.ll_shelf == currentMenuId) {
                    return;
                }
                showFragment(R.id.ll_shelf, null);
                return;
            case 1:
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                // Defaults to -1 when the extra is absent, which matches no case below, so nothing
                // happens.
                int type = intent.getIntExtra("type", -1);
                switch (type) {
                    case 0:
                        if (R.id.ll_shelf == currentMenuId) {
                            return;
                        }
                        showFragment(R.id.ll_shelf, null);
                        break;
                    case 1:
                        // 로그인 화면으로 이동
                        Intent i = new Intent(this, MainActivity.class);
                        // CLEAR_TOP removes activities above an existing MainActivity, the
                        // "go_login" flag is passed to it, and finish closes this screen behind
                        // the fade.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("go_login", true);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        break;
                    case 2:
                        // Type 2 opens the download screen with key_change_code set; if that
                        // screen is already current, the existing ServerBookFragment is switched
                        // into cert mode instead, keeping its state.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_change_code", true);

                        if (R.id.ll_download != currentMenuId) {
                            showFragment(R.id.ll_download, bundle);
                            return;
                        }

                        Fragment slideFragment = getSupportFragmentManager().findFragmentByTag("slide");
                        if (slideFragment instanceof ServerBookFragment) {
                            ServerBookFragment download = (ServerBookFragment) slideFragment;
                            download.setCertMode(true);
                        }
                        break;
                }
                return;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ActionBar bar = getActionBar();
        // The default home icon and title are hidden so the custom view fills the bar, while the
        // home button stays enabled.
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setHomeButtonEnabled(true); // 액션바의 왼쪽 아이콘(네비게이션 아이콘) 버튼.
        bar.setDisplayShowCustomEnabled(true);

        // Actionbar 가운데 아이콘 및 타이틀
        ActionBarView view = new ActionBarView(getApplicationContext());
        // Clicks on the custom view are routed to onClick like the drawer and overflow clicks.
        view.setOnClickListener(this);

        bar.setCustomView(view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerMenuLayout = (DrawerMenuLayout) findViewById(R.id.left_drawer);
        // The shadow is drawn along the start edge, the side the drawer slides from.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerMenuLayout.setOnClickListener(this);

        drawerToggle =
                new NavDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        // As the drawer listener, the toggle receives drawer slide and state events.
        drawerLayout.setDrawerListener(drawerToggle);

        // Built once here; every overflow click shows this same window instance.
        overflowWindow = createOverflowWindow();

        // Runs only on a fresh start; after recreation currentMenuId stays -1, because nothing
        // here saves or restores it, until the next showFragment.
        if (savedInstanceState == null) {
            List<ServerBookItem> items =
                    ViewerDatabaseAdapter.obtain(getApplicationContext()).getServerBooks();
            boolean initialized =
                    AppManager.getInstance(getApplicationContext()).isInitialized();

            // 초기화되었거나 서버 도서 목록이 있는 경우.
            if (initialized || items != null && items.size() > 0) {
                showFragment(R.id.ll_shelf, null);
                // In this branch loadServerBooks fetches only when the shelf was reached through
                // cached server books, since it returns early once initialized.
                loadServerBooks();
            } else {
                // The shelf is not shown here; the task's result goes to a ShelfResultHandler
                // bound to this activity.
                new BookListTask2(this, new ShelfResultHandler(this), false)
                        .execute("");
            }
        }
    }

    /**
     * 상단 액션바, 좌측 메뉴, 오버플로우 메뉴의 클릭 처리
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case android.R.id.home:
                // The selected flag records whether the last home click opened the drawer, and the
                // next click does the opposite.
                if (view.isSelected()) {
                    view.setSelected(false);
                    drawerLayout.closeDrawer(drawerMenuLayout);
                } else {
                    view.setSelected(true);
                    drawerLayout.openDrawer(drawerMenuLayout);
                }
                return;
            // icon2 appears on the non-shelf screens and goes back to the shelf; icon1 appears
            // only on the shelf and opens the download screen.
            case android.R.id.icon2:
                openFragment(R.id.ll_shelf);
                return;
            case android.R.id.icon1:
                openFragment(R.id.ll_download);
                return;
            case android.R.id.icon:
                // The icon stays selected while the popup is shown directly below it with no
                // offset.
                view.setSelected(true);
                overflowWindow.showAsDropDown(view, 0, 0);
                return;
            case R.id.iv_logout:
                // The logout task is started but not awaited; the hand-off to the login screen
                // proceeds at once.
                new LogoutTask().execute();
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("go_login", true);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                return;
            case R.id.ll_notice:
            case R.id.ll_community:
            case R.id.ll_shelf:
            case R.id.ll_download:
            case R.id.ll_setting:
            case R.id.ll_help:
                // 좌측 메뉴에서 선택
                openFragment(view.getId());
                return;
            // These ids belong to rows of the popup built in createOverflowWindow.
            case R.id.ll_load:
            case R.id.ll_move_book:
            case R.id.ll_del_book:
            case R.id.ll_add_shelf:
            case R.id.ll_rename_shelf:
            case R.id.ll_del_shelf:
            case R.id.ll_send_wedorang:
            case R.id.ll_sync_book:
            case R.id.ll_sort_shelf:
                // 오버플로우 메뉴 선택
                dispatchOverflowAction(view.getId());
                return;
        }
    }

    /**
     * Hides logout first, then shows it again only for the shelf; notice, community and download
     * show only icon2, while the shelf shows icon1 and icon. Any other id leaves the title and
     * icons as they were, and showFragment calls this only when it built a fragment.
     */
    private void updateActionBar(int menuId)
    {
        ToolbarView toolbar = (ToolbarView) getActionBar().getCustomView();
        View logout = getActionBar().getCustomView().findViewById(R.id.iv_logout);
        logout.setVisibility(View.GONE);

        switch (menuId) {
            case R.id.ll_notice:
                toolbar.setTitle(R.string.action_title_notice);
                getActionBar().getCustomView().findViewById(android.R.id.icon1).setVisibility(View.GONE);
                getActionBar().getCustomView().findViewById(android.R.id.icon).setVisibility(View.GONE);
                getActionBar().getCustomView().findViewById(android.R.id.icon2).setVisibility(View.VISIBLE);
                break;
            case R.id.ll_community:
                toolbar.setTitle(R.string.action_title_community);
                getActionBar().getCustomView().findViewById(android.R.id.icon1).setVisibility(View.GONE);
                getActionBar().getCustomView().findViewById(android.R.id.icon).setVisibility(View.GONE);
                getActionBar().getCustomView().findViewById(android.R.id.icon2).setVisibility(View.VISIBLE);
                break;
            case R.id.ll_download:
                toolbar.setTitle(R.string.action_title_download);
                getActionBar().getCustomView().findViewById(android.R.id.icon1).setVisibility(View.GONE);
                getActionBar().getCustomView().findViewById(android.R.id.icon).setVisibility(View.GONE);
                getActionBar().getCustomView().findViewById(android.R.id.icon2).setVisibility(View.VISIBLE);
                break;
            case R.id.ll_shelf:
                toolbar.setTitle(R.string.action_title_shelf);
                getActionBar().getCustomView().findViewById(android.R.id.icon1).setVisibility(View.VISIBLE);
                getActionBar().getCustomView().findViewById(android.R.id.icon).setVisibility(View.VISIBLE);
                getActionBar().getCustomView().findViewById(android.R.id.icon2).setVisibility(View.GONE);

                logout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 좌측 메뉴에서 메뉴가 선택된 경우 동작
     *
     * @param menuId 메뉴식별자
     */
    private void openFragment(int menuId)
    {
        showFragment(menuId, null);
    }

    /**
     * 프레그먼트 전환
     * 기존 프레그먼트를 대체(replace).
     *
     * @param menuId 메뉴식별자
     * @param bundle 프레그먼트 인자
     */
    private void showFragment(int menuId, Bundle bundle)
    {
        // Stays null for settings and help, which start ViewerActivity instead and leave
        // currentMenuId and the content frame unchanged.
        Fragment fragment = null;

        // Every switch sets the drawer's edge detection to half the screen width, or to the
        // default size if that is larger; a 1080-pixel-wide screen gives 540.
        setDrawerEdgeSize(0.5f);

        FragmentManager manager = getSupportFragmentManager();

        switch (menuId) {
            case R.id.ll_shelf:
                currentMenuId = menuId;
                fragment = new BookshelfFragment();
                break;
            case R.id.ll_notice:
                currentMenuId = menuId;
                fragment = new NoticeFragment();
                break;
            case R.id.ll_community:
                currentMenuId = menuId;
                fragment = new CommunityFragment();
                break;
            case R.id.ll_download:
                currentMenuId = menuId;
                fragment = new ServerBookFragment();
                // Only the download fragment receives the bundle, which is null when reached
                // through openFragment.
                fragment.setArguments(bundle);
                break;
            case R.id.ll_setting:
                // 0x01 is request code 1, whose result is handled by case 1 in onActivityResult.
                startActivityForResult(new Intent(this, ViewerActivity.class).putExtra(
                        "SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_SETTING), 0x01);
                break;
            case R.id.ll_help:
                // Help is started without a request code, so it returns nothing to
                // onActivityResult.
                startActivity(new Intent(this,
                        ViewerActivity.class).putExtra("SmartEduViewer:Key:FragmentType",
                        ViewerActivity.TYPE_HELP));
                break;
        }

        if (null != fragment) {
            updateActionBar(menuId);
            // The "slide" tag is how onActivityResult and dispatchOverflowAction find the current
            // content fragment; replace removes the previous one.
            manager.beginTransaction().replace(R.id.content_frame, fragment, "slide").commit();
        }

        // Posted even when no fragment was replaced; the task is bound to this activity and runs
        // 100 ms later on the UI thread.
        drawerLayout.postDelayed(new ViewerRefreshTask(this), 100);
    }

    /**
     * 오버플로우 메뉴 처리
     *
     * @param menuId 오버플로우 메뉴 식별자
     */
    private void dispatchOverflowAction(int menuId)
    {
        // Dismissed first so the popup closes even when the current screen ignores the command.
        overflowWindow.dismiss();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("slide");
        // Overflow commands apply only to the shelf; on other screens they are dropped.
        if (fragment == null || !(fragment instanceof BookshelfFragment)) {
            return;
        }

        switch (menuId) {
            case R.id.ll_load:
                ((BookshelfFragment) fragment).startBookImport();
                break;
            case R.id.ll_move_book:
                ((BookshelfFragment) fragment).enterMoveMode();
                break;
            case R.id.ll_del_book:
                ((BookshelfFragment) fragment).enterDeleteMode();
                break;
            case R.id.ll_add_shelf:
                ((BookshelfFragment) fragment).showModifyDialog(null);
                break;
            case R.id.ll_rename_shelf:
                ((BookshelfFragment) fragment).modifyDefaultBookshelf();
                break;
            case R.id.ll_del_shelf:
                ((BookshelfFragment) fragment).removeBookshelf();
                break;
            case R.id.ll_sort_shelf:
                AppLog.debugTagged("devuser", "목록정렬 팝업 보이기");
                ((BookshelfFragment) fragment).showSortDialog();
                break;
            case R.id.ll_send_wedorang:
                ((BookshelfFragment) fragment).enterSendMode();
                break;
            case R.id.ll_sync_book:
                ((BookshelfFragment) fragment).enterSyncMode();
                break;
        }
    }

    /**
     * 선반의 도서 목록 동기화를 실행한다.
     */
    public static void runSyncTask(MainActivity2 activity)
    {
        // Static entry point to the private sync method.
        activity.syncBookData();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // The session lifecycle pairs onStart (foreground), onStop (stopped) and onRestart (back
        // to foreground); the class literal identifies this activity to SessionManager.
        SessionManager.getOrCreate(this).onForeground();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        SessionManager.getOrCreate(this).setForegroundActivity(MainActivity2.class, true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        SessionManager.getOrCreate(this).onActivityStopped(MainActivity2.class);
    }

    /**
     * 오버플로우 메뉴 팝업 윈도우 생성
     *
     * @return 팝업 윈도우
     */
    @SuppressWarnings("deprecation")
    private PopupWindow createOverflowWindow()
    {
        // The popup and its inflater use the application context, not the activity.
        PopupWindow popupWindow = new PopupWindow(getApplicationContext());

        View content = LayoutInflater.from(getApplicationContext())
                                     .inflate(R.layout.view_overflow_shelf, null);
        // Each row's click reaches onClick, which forwards these ids to dispatchOverflowAction.
        content.findViewById(R.id.ll_load).setOnClickListener(this);
        content.findViewById(R.id.ll_move_book).setOnClickListener(this);
        content.findViewById(R.id.ll_del_book).setOnClickListener(this);
        content.findViewById(R.id.ll_add_shelf).setOnClickListener(this);
        content.findViewById(R.id.ll_rename_shelf).setOnClickListener(this);
        content.findViewById(R.id.ll_del_shelf).setOnClickListener(this);
        content.findViewById(R.id.ll_sync_book).setOnClickListener(this);
        content.findViewById(R.id.ll_sort_shelf).setOnClickListener(this);
        content.findViewById(R.id.ll_send_wedorang).setOnClickListener(this);

        // Focusable with outside touches allowed, so a tap outside the popup or a back press
        // dismisses it; a background drawable is set as well.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(content);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));

        // Read only when the popup is built, which happens in onCreate, so later changes to these
        // flags do not update row visibility.
        boolean allowTransfer =
                kr.or.welrafen.dt2018.core.AppManager.requireInstance().allowTransfer;
        boolean allowSendSender =
                kr.or.welrafen.dt2018.core.AppManager.requireInstance().allowSendSender;

        // allowTransfer controls the sort row and allowSendSender controls the ll_send_wedorang
        // row.
        if (allowTransfer) {
        	content.findViewById(R.id.ll_sort_shelf).setVisibility(View.VISIBLE);
        } else {
        	content.findViewById(R.id.ll_sort_shelf).setVisibility(View.GONE);
        }

        if (allowSendSender) {
        	content.findViewById(R.id.ll_send_wedorang).setVisibility(View.VISIBLE);
        } else {
        	content.findViewById(R.id.ll_send_wedorang).setVisibility(View.GONE);
        }

        // The dismiss handler is bound to this activity.
        popupWindow.setOnDismissListener(new PopupDismissHandler(this));

        return popupWindow;
    }

    /**
     * 뒷버튼 동작을 재정의 한다.
     * <p/>
     * - 검색창이 보이면 검색창을 닫는다.
     * - 두 번 연속 누르면 로그아웃 후 종료한다.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed()
    {
        // Closing the search consumes the press, so it never counts toward the exit double-press.
        if (searchView != null && searchView.isShown()) {
            searchView.onActionViewCollapsed();
            searchView.setQuery("", false);
            return;
        }

        // The first press sets exitPending and shows a toast, and FlagResetTask runs 2000 ms
        // later; a second press inside that window starts logout and then the default back
        // behavior.
        if (exitPending) {
            new LogoutTask().execute();
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, R.string.message_alert_exit, Toast.LENGTH_SHORT).show();

            // A Handler created here posts to the UI thread, where the flag is also read.
            Handler handler = new Handler();
            handler.postDelayed(new FlagResetTask(this), 2000);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // After restore, syncState makes the toggle match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * 좌측 드로어의 가장자리 감지 영역을 화면 너비 비율로 설정한다.
     *
     * @param edgeSize 화면 너비 대비 비율
     */
    @SuppressLint("NewApi")
    public void setDrawerEdgeSize(float edgeSize)
    {
        // Null before onCreate has looked up the layout; the call is then ignored.
        if (drawerLayout == null) {
            return;
        }

        // value turns true only once the new size is written; each caught exception type replaces
        // the message, while any other Exception keeps the generic one.
        boolean value = false;
        String errorMessage = "setDrawerLeftEdgeSize : Exception";

        try {

            // getDeclaredField looks only in the exact runtime class, so a DrawerLayout subclass
            // would raise NoSuchFieldException here.
            Field fLeftDragger = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            fLeftDragger.setAccessible(true);

            ViewDragHelper draggerObj = (ViewDragHelper) fLeftDragger.get(drawerLayout);

            // The edge size is read from the drag helper's own private field in the same way.
            Field fEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
            fEdgeSize.setAccessible(true);

            // 기본 값이 필요함.
            if (defaultEdgeSize < 0) {
                // Captured only on the first successful read, before any overwrite, so later calls
                // still compare against the helper's original size.
                defaultEdgeSize = fEdgeSize.getInt(draggerObj);
            }

            // 요청된 비율 보다 작은 경우 기본 값을 유지한다.
            int minSize = defaultEdgeSize;

            Point displaySize = new Point();
            // Display size is in pixels, the same unit as the edge size.
            getWindowManager().getDefaultDisplay().getSize(displaySize);

            int displayWidth = displaySize.x;
            int calculatedSize = (int) (displayWidth * edgeSize);
            // With a default of 40, a width of 1080 and a ratio of 0.5, the computed 540 is used;
            // a ratio of 0.01 gives 10, so 40 is kept.
            int wantedSize = Math.max(minSize, calculatedSize);

            fEdgeSize.setInt(draggerObj, wantedSize);
            value = true;
        } catch (NoSuchFieldException e) {
            errorMessage = "setDrawerLeftEdgeSize : NoSuchFieldException";
        } catch (IllegalArgumentException e) {
            errorMessage = "setDrawerLeftEdgeSize : IllegalArgumentException";
        } catch (IllegalAccessException e) {
            errorMessage = "setDrawerLeftEdgeSize : IllegalAccessException";
            value = false;
        } catch (Exception e) {

        }

        if (!value) {
            // Logged only on failure; the drawer then keeps its previous edge size.
            Log.e("MainActivity", errorMessage);
        }
    }

    /**
     * 서버 데이터 가져오기
     */
    private void loadServerBooks()
    {
        // Once initialized, nothing is fetched again; otherwise NoticeListTask runs and reports to
        // a NoticeResultHandler.
        boolean set = AppManager.getInstance(getApplicationContext()).isInitialized();
        if (set) {
            // 이미 초기화 되어있다면 다시 받아오지 않는다.
            return;
        }
        

        NoticeListTask task = new NoticeListTask(this, new NoticeResultHandler(this));
        task.execute();
    }

    /**
     * 로그아웃 처리
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void>
    {

        /**
         * SSO logoff runs only when the network is connected; the logout record, session reset and
         * data wipe below run either way.
         */
        @Override
        public Void doInBackground(Void... params)
        {
            boolean status =
                    kr.or.welrafen.dt2018.url.NetworkUtil.isConnected(getApplicationContext());
            if (status) {
                kr.or.welrafen.dt2018.sso.SsoManager.getInstance(getApplicationContext()).logoff();
            }

            // Read and recorded before the session reset below, so the logout entry is written
            // while the session is still set.
            String rawUserId =
                    kr.or.welrafen.dt2018.core.AppManager.getCurrentRawUserId();
            UserActivityTable.insertLogin(getApplicationContext(), rawUserId, UserActivityItem.actionCodeLogout);

            AppManager appManager = AppManager.getInstance(getApplicationContext());
            appManager.setUserSession(false, null, null);

            // Clears the stored server data and notices, then the in-memory server book list.
            ViewerDatabaseAdapter.obtain(getApplicationContext()).deleteServerData();
            ViewerDatabaseAdapter.obtain(getApplicationContext()).deleteNotices();
            // The cast picks the List overload of setServerBooks for the null argument.
            appManager.setServerBooks((List<ServerBookItem>) null);

            return null;
        }
    }

    public static DrawerLayout getDrawerLayout(MainActivity2 activity)
    {
        // Static accessors give other classes the drawer views without touching the fields
        // directly.
        return activity.drawerLayout;
    }

    public static boolean setExitPending(MainActivity2 activity, boolean enabled)
    {
        // Returns the stored value so a caller can set and use it in one expression.
        activity.exitPending = enabled;
        return enabled;
    }

    public static DrawerMenuLayout getDrawerMenuLayout(MainActivity2 activity)
    {
        return activity.drawerMenuLayout;
    }
}
