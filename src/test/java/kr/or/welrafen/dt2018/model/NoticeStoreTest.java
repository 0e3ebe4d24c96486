/*
 * Checks NoticeStore.hasNewNotice against AppPreferences: false with no notices, true after
 * notices load, false once saveLastSeenNotice records them, and true again after a list with a
 * different latest seq loads.
 */
package kr.or.welrafen.dt2018.model;


import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.welrafen.dt2018.core.AppPreferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeStoreTest {

    @Test
    public void newNoticeOnlyWhenTheLatestIsUnseen() throws Exception {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        NoticeStore store = new NoticeStore();
        assertFalse("no notices, nothing new", store.hasNewNotice(prefs));

        store.loadNotices(new JSONArray("[{\"seq\":\"7\",\"title\":\"a\"},{\"seq\":\"6\",\"title\":\"b\"}]"));
        assertTrue(store.hasNewNotice(prefs));
        store.saveLastSeenNotice(prefs);
        assertFalse(store.hasNewNotice(prefs));

        // The new list is headed by seq 8, which differs from the saved 7.
        store.loadNotices(new JSONArray("[{\"seq\":\"8\",\"title\":\"c\"}]"));
        assertTrue(store.hasNewNotice(prefs));
    }
}
