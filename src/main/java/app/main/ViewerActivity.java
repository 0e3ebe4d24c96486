/*
 * Hosting activity that shows one detail, download, setting, help, notice or web fragment with a
 * matching custom action bar; an integer intent extra chooses which. onCreate gets the fragment
 * from createContentFragment and commits it under the tag that method sets. Action bar clicks,
 * back presses and a child result with request code 2 decide what result goes back to the caller.
 * The lifecycle callbacks report start, restart and stop to SessionManager.
 */
package app.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;

import app.annotation.view.ActionBarView2;
import app.annotation.view.ToolbarView;
import app.setting.DTextDetailFragment;
import app.setting.DownloadDetailFragment;
import app.setting.HelpFragment;
import app.setting.NoticeBrowserFragment;
import app.setting.SettingFragment;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;

public class ViewerActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Values of the FragmentType intent extra; when the extra is missing, TYPE_DETAIL is used.
     */
    public static final int TYPE_DETAIL = 0;
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_SETTING = 2;
    public static final int TYPE_HELP = 3;
    public static final int TYPE_NOTICE = 4;
    public static final int TYPE_WEB = 5;

    /**
     * Both are set by createContentFragment. fragmentType then steers onBackPressed and onClick,
     * and fragmentTag names the committed fragment.
     */
    public int fragmentType = -1;
    public String fragmentTag = null;

    @SuppressLint("NewApi")
    private Fragment createContentFragment()
    {
        this.fragmentType = getIntent().getIntExtra("SmartEduViewer:Key:FragmentType", TYPE_DETAIL);

        Fragment fragment = null;
        ToolbarView toolbar = null;
        FrameLayout customView = null;
        Bundle arg = null;

        // The action bar shows only the custom view set at the end of this method; its home icon,
        // title and home button are all turned off.
        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(false);
        ab.setDisplayShowCustomEnabled(true);

        switch (this.fragmentType)
        {
        case TYPE_DETAIL:
            this.fragmentTag = getString(R.string.tag_fragment_dtext_detail);
            // Reuses a fragment already registered under this tag, as after recreation, and
            // creates a new one only when none is found; each case follows the same pattern.
            fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);

            if (null == fragment)
            {
                fragment = new DTextDetailFragment();
            }

            arg = new Bundle();
            // Forwards only the id extra to the fragment; a missing extra is stored as null.
            arg.putString("SmartEduViewer:Key:Id", getIntent().getStringExtra("SmartEduViewer:Key:Id"));
            fragment.setArguments(arg);

            toolbar = new ActionBarView2(getApplicationContext());
            customView = (FrameLayout) toolbar;
            break;
        case TYPE_DOWNLOAD:
            this.fragmentTag = getString(R.string.tag_fragment_dtext_download);
            fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);

            if (null == fragment)
            {
                fragment = new DownloadDetailFragment();
            }

            arg = new Bundle();
            arg.putString("SmartEduViewer:Key:Uuid", getIntent().getStringExtra("SmartEduViewer:Key:Uuid"));
            fragment.setArguments(arg);

            toolbar = new ActionBarView2(getApplicationContext());
            customView = (FrameLayout) toolbar;
            break;
        case TYPE_SETTING:
            this.fragmentTag = getString(R.string.tag_fragment_setting);
            fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);

            if (null == fragment)
            {
                fragment = new SettingFragment();
            }

            // The setting, help and web toolbars send their clicks to onClick; the detail,
            // download and notice toolbars get no listener from this activity.
            toolbar = new NavActionBar(getApplicationContext());
            toolbar.setTitle(R.string.action_title_setting);
            toolbar.setOnClickListener(this);
            customView = (FrameLayout) toolbar;
            break;
        case TYPE_HELP:
            this.fragmentTag = getString(R.string.tag_fragment_help);
            fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);

            if (null == fragment)
            {
                fragment = new HelpFragment();
            }

            toolbar = new NavActionBar(getApplicationContext());
            toolbar.setTitle(R.string.action_title_help);
            toolbar.setOnClickListener(this);
            customView = (FrameLayout) toolbar;
            break;
        case TYPE_NOTICE:
            this.fragmentTag = getString(R.string.tag_fragment_notice_item);
            fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);

            if (null == fragment)
            {
                fragment = new NoticeBrowserFragment();
            }

            arg = new Bundle();
            arg.putString("SmartEduViewer:Key:Seq", getIntent().getStringExtra("SmartEduViewer:Key:Seq"));
            fragment.setArguments(arg);

            toolbar = new NavActionBar(getApplicationContext());
            toolbar.setTitle(getIntent().getStringExtra("SmartEduViewer:Key:Title"));
            customView = (FrameLayout) toolbar;
            break;
        case TYPE_WEB:
            // The web type reuses NoticeBrowserFragment. It differs from the notice type by its
            // own tag and by passing a title and url instead of a seq.
            this.fragmentTag = getString(R.string.tag_fragment_web);
            fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);

            if (null == fragment)
            {
                fragment = new NoticeBrowserFragment();
            }

            arg = new Bundle();
            arg.putString("SmartEduViewer:Key:Title", getIntent().getStringExtra("SmartEduViewer:Key:Title"));
            arg.putString("SmartEduViewer:Key:Url", getIntent().getStringExtra("SmartEduViewer:Key:Url"));
            fragment.setArguments(arg);

            toolbar = new NavActionBar(getApplicationContext());
            toolbar.setTitle(getIntent().getStringExtra("SmartEduViewer:Key:Title"));
            toolbar.setOnClickListener(this);
            customView = (FrameLayout) toolbar;
            break;
        // An unknown type leaves the fragment, the tag and the custom view null.
        default:
            break;
        }//switch (this.fragmentType)

        ab.setCustomView(customView);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 with RESULT_OK is handled: the child's data is passed on to this
        // activity's caller and the activity closes. Other results are left to super.
        if (2 == requestCode && Activity.RESULT_OK == resultCode)
        {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaving a web page with back reports RESULT_OK; the other types keep the default result.
        if (TYPE_WEB == this.fragmentType)
        {
            setResult(Activity.RESULT_OK);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case android.R.id.icon1:
            // icon1 acts only on the setting screen; on other screens the click does nothing.
            if (TYPE_SETTING != this.fragmentType)
            {
                break;
            }

            // Example: on the setting screen, clicking icon1 sets RESULT_OK with type=0 and then
            // finishes through the home case below.
            setResult(Activity.RESULT_OK, new Intent().putExtra("type", 0));
            // falls through to finish()
        case android.R.id.home:
            // The home case always finishes. For the web type it first sets RESULT_OK, matching
            // onBackPressed.
            if (TYPE_WEB == this.fragmentType)
            {
                setResult(Activity.RESULT_OK);
            }

            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Java evaluates createContentFragment() before reading this.fragmentTag, so the tag
        // passed here is the one that call just set.
        transaction.replace(android.R.id.content, createContentFragment(), this.fragmentTag);
        transaction.commit();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        // onRestart runs before onStart when the activity comes back from stopped, so onForeground
        // is reported ahead of setForegroundActivity.
        SessionManager sessionManager = SessionManager.getOrCreate(this);
        sessionManager.onForeground();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        SessionManager sessionManager = SessionManager.getOrCreate(this);
        sessionManager.setForegroundActivity(ViewerActivity.class, true);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        SessionManager sessionManager = SessionManager.getOrCreate(this);
        // Pairs with the setForegroundActivity call in onStart for the same activity class.
        sessionManager.onActivityStopped(ViewerActivity.class);
    }
}//public class ViewerActivity extends FragmentActivity implements View.OnClickListener
