/*
 * Checks under Robolectric that three web popups load the expected address into their WebView. The
 * dialog browser and the floating browser view both load a typed address on the search action. The
 * recommend dialog loads the URL given to its factory. Each test builds a fresh activity, attaches
 * the popup, then reads the last loaded URL from the WebView's shadow.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserPopupsTest {

    /**
     * Builds the activity through create, start and resume, so fragments shown on its support
     * fragment manager can attach straight away.
     */
    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void browserDialogOpensItsUrlAndTheSearchKeyLoadsTheTypedAddress() {
        FragmentActivity activity = activity();
        BrowserDialogFragment browser = BrowserDialogFragment.newInstance("www.example.org/page");
        browser.show(activity.getSupportFragmentManager(), "web_browser_fragment");
        // show() only commits a transaction; running pending transactions here builds the dialog's
        // views, so webView and searchEdit exist before they are read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("http://www.example.org/page", shadowOf(browser.webView).getLastLoadedUrl());

        browser.searchEdit.setText("https://example.com/a");
        // This address already has a scheme, so it is expected to load unchanged.
        browser.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://example.com/a", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void floatingBrowserLoadsTheTypedAddressAndClosesItself() {
        FragmentActivity activity = activity();
        FrameLayout popups = new FrameLayout(activity);
        FloatingBrowserView browser = new FloatingBrowserView(activity, null);
        // The view is given a parent so the close button has a container to leave; getParent()
        // turning null below shows it was removed.
        popups.addView(browser);

        browser.searchEdit.setText("example.org");
        browser.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://example.org", shadowOf(browser.webView).getLastLoadedUrl());

        browser.closeButton.performClick();
        assertNull(browser.getParent());
    }

    @Test
    public void recommendPageLoadsTheUrlItWasGiven() {
        FragmentActivity activity = activity();
        RecommendDialog page = RecommendDialog.newInstance("https://recommend.example/list");
        page.show(activity.getSupportFragmentManager(), "wedorang_recommend_fragment");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("https://recommend.example/list", shadowOf(page.webView).getLastLoadedUrl());
    }
}
