/*
 * Tests UserActivityTable's per-user log. insertLogin records an action code for a user, and
 * partQuery returns a user's rows. query returns only the rows that go into the activity XML,
 * write serialises such a list to a Writer, and delete removes one user's rows.
 */
package kr.or.welrafen.smartedu.vc.io.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringWriter;
import java.util.List;

import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTableTest {

    /** A logout is logged for the user and written into the activity log XML; downloads are left out. */
    @Test
    public void activityIsRecordedPerUserAndWrittenAsXml() {
        Context context = RuntimeEnvironment.getApplication();
        UserActivityTable.insertLogin(context, "u1", UserActivityItem.actionCodeLogout);
        // An empty user id is also recorded; the count below shows that row is not counted for u1.
        UserActivityTable.insertLogin(context, "", UserActivityItem.actionCodeLogout);
        UserActivityTable.insertLogin(context, "u1", UserActivityItem.actionCodeBookDownload);
        UserActivityTable.insertLogin(context, "u2", UserActivityItem.actionCodeLogout);

        // Two rows belong to u1, the logout and the download; the empty-user row and the u2 row
        // are excluded.
        assertEquals(2, UserActivityTable.partQuery(context, "u1").size());
        List<UserActivityItem> logs = UserActivityTable.query(context, "u1");
        // query keeps the logout row but drops the download row.
        assertEquals(1, logs.size());
        assertEquals("DT000004", logs.get(0).getActionCode());

        StringWriter xml = new StringWriter();
        assertTrue(UserActivityTable.write(logs, xml));
        assertTrue(xml.toString(), xml.toString().contains("DT000004"));

        UserActivityTable.delete(context, "u1");
        // delete is limited to the given user, so u2's logout remains.
        assertEquals(0, UserActivityTable.partQuery(context, "u1").size());
        assertEquals(1, UserActivityTable.partQuery(context, "u2").size());
    }
}
