/*
 * Checks DateUtil's time helpers against values computed with SimpleDateFormat. It compares the
 * device's KST time with a Seoul-zoned formatter, checks the signed difference between two
 * formatted times, and checks the time elapsed since a past moment.
 */
package kr.or.welrafen.dt2018.url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The clock check (device KST time against the server's) and the password age rest on these. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    /**
     * The pattern has second precision, so two times read a moment apart can differ by about a
     * second.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void deviceTimeAgainstServerTimeAndPasswordAge() throws Exception {
        SimpleDateFormat kst = new SimpleDateFormat(FORMAT);
        kst.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        String serverNow = kst.format(new Date());
        String device = DateUtil.formatKstNow(FORMAT);
        // Both times are taken moments apart, so they must agree within one minute.
        assertTrue(Math.abs(DateUtil.durationMillis(device, serverNow, FORMAT)) < 60 * 1000);

        // From 10:00 to 12:00 on the same day is 2 × 3600 × 1000 = 7,200,000 ms; the result is
        // positive because the second argument is later.
        assertEquals(2 * 3600 * 1000L, DateUtil.durationMillis("2024-03-01 10:00:00", "2024-03-01 12:00:00", FORMAT));
        // An unparsable time yields 0 instead of an exception.
        assertEquals(0, DateUtil.durationMillis("2024-03-01 10:00:00", "not a date", FORMAT));

        // The moment is 181 days ago, in the local zone. 15,552,000 seconds is exactly 180 days,
        // so the elapsed time must exceed it.
        String changed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date(System.currentTimeMillis() - 181L * 24 * 3600 * 1000));
        assertTrue(DateUtil.elapsedMillisSince(changed, "yyyy-MM-dd HH:mm:ss.S") / 1000 > 15552000);
    }
}
