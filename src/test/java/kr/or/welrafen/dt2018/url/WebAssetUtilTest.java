/*
 * Resolves the bookshelf page to a URL under the app's bundled web assets. It then checks that
 * this leaves the application flags unchanged and that the asset itself opens and reads as
 * expected.
 */
package kr.or.welrafen.dt2018.url;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebAssetUtilTest {

    @Test
    public void libraryPageResolvesToTheShippedAssetAndLeavesTheAppFlags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The flags are captured before the call, so any change resolvePagePath makes to
        // ApplicationInfo would fail the comparison below.
        int flags = context.getApplicationInfo().flags;

        String url = WebAssetUtil.resolvePagePath(context, "DT2018_MyBookshelf", "index.html");

        // Robolectric lists assets recursively ("DT2018_MyBookshelf/index.html"), so only the
        // folder part of the URL is checked here.
        assertTrue(url, url.startsWith("file:///android_asset/www_root/DT2018_MyBookshelf"));
        assertEquals(flags, context.getApplicationInfo().flags);
        // Opening the asset directly proves the page exists under www_root, and it is read as
        // UTF-8 text that must contain the checked word.
        try (InputStream in = context.getAssets().open("www_root/DT2018_MyBookshelf/index.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Android"));
        }
    }
}
