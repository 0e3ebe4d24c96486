/*
 * Shows a ViewerFragment across the activity's whole content area, passing the id and position
 * extras from the launching intent as its arguments and tagging it for later lookup. Lifecycle
 * callbacks report this activity's foreground state to SessionManager. Back presses are consumed
 * in order: a note editor in its exiting state, then a visible video, then an open popup, and only
 * then the default behavior. Hyperlink choices from the dialog open the attached file in the
 * viewer fragment's browser.
 */
package app.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;

import app.viewer.dialog.HyperlinkDialogFragment;
import app.setting.ViewerFragment;
import app.note.webview.NoteEditorView;
import app.util.AppLog;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;

/**
 * 뷰어 프레그먼트를 보여주는 액티비티
 */
public class ViewerActivity2 extends FragmentActivity implements HyperlinkDialogFragment.OnHyperlinkSelectedListener
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // savedInstanceState is not checked, so every creation, recreation included, replaces any
        // restored fragment with a new one.
        Fragment fragment = new ViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SmartEduViewer:Key:Id", getIntent().getStringExtra("SmartEduViewer:Key:Id"));
        // Position defaults to -1 when the intent has no such extra.
        bundle.putInt("SmartEduViewer:Key:Position", getIntent().getIntExtra("SmartEduViewer:Key:Position", -1));

        fragment.setArguments(bundle);

        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // android.R.id.content is the activity's root content view, so no layout is set.
        transaction.replace(android.R.id.content, fragment, getString(R.string.tag_fragment_viewer));
        transaction.commit();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        SessionManager.getOrCreate(this).setForegroundActivity(ViewerActivity2.class,
                                                               true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        SessionManager.getOrCreate(this).onActivityStopped(ViewerActivity2.class);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        SessionManager.getOrCreate(this).onForeground();
    }

    @Override
    public void onBackPressed()
    {
        // Both branches end in the same video and popup checks; only an open editor in its exiting
        // state adds an earlier step.
        if (NoteEditorView.get() != null) {
            // The instance is read again on each call, so its target may change between reads.
            if (NoteEditorView.get().isExiting()) {
                AppLog.debugTagged("devuser", "노트가 열려있는 상태 입니다. ");
                NoteEditorView.get().finishExit();
                return;
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_viewer));
                // The lookup uses the tag given in onCreate.
                if (fragment != null && fragment instanceof ViewerFragment) {
                    ViewerFragment viewerFragment = (ViewerFragment) fragment;
                    if (viewerFragment.isVideoVisible()) {
                        viewerFragment.hideVideo();
                        return;
                    } else if (viewerFragment.isPopupShown()) {
                        viewerFragment.closePopup();
                        return;
                    }
                }
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_viewer));
            if (fragment != null && fragment instanceof ViewerFragment) {
                ViewerFragment viewerFragment = (ViewerFragment) fragment;
                if (viewerFragment.isVideoVisible()) {
                    viewerFragment.hideVideo();
                    return;
                } else if (viewerFragment.isPopupShown()) {
                    viewerFragment.closePopup();
                    return;
                }
            }
        }
        // Reached only when no earlier step consumed the press.
        super.onBackPressed();
    }

    /**
     * 하이퍼링크 항목 선택 콜백.
     */
    @Override
    public void onHyperlinkSelected(AnnoHyperLinkFilesItem item)
    {
        AppLog.debugTagged("devuser", "콜백 : " + item.getTitle());
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_viewer));
        if (fragment != null && fragment instanceof ViewerFragment) {
            ViewerFragment viewerFragment = (ViewerFragment) fragment;
            // Only the attached file is passed; the other arguments are null or false.
            viewerFragment.showBrowser(null, item.getAttachedFile(), null, false);
        }
    }
}
