/*
 * Computes millisecond differences between formatted date strings and the current time, and
 * formats the current time in UTC and in UTC+9.
 */
package kr.or.welrafen.dt2018.url;

import app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 시간/날짜 계산
 */

public class DateUtil {

    /**
     * Parses in the device's default time zone and returns now minus that moment, which is
     * positive for past dates. A string that does not match the format returns 0, the same value
     * as a date equal to now.
     */
    public static long elapsedMillisSince(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        if(date==null){
            return 0;
        }

        Date now = new Date();
        long diffMillis = now.getTime() -date.getTime();
        return diffMillis;
    }

    /**
     * Returns end minus start, which is negative when end is earlier; if either string fails to
     * parse, the result is 0.
     */
    public static long durationMillis(String startDateString, String endDateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date start = null;
        Date end = null;
        try {
            start = sdf.parse(startDateString);
            end = sdf.parse(endDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        if(start==null || end==null){
            return 0;
        }

        return end.getTime() - start.getTime();
    }

    public static String nowUtcString() {
        Date nowTimeDate = new Date();
        // Produces the same pattern as the default time in UserDataBookProgress, for example
        // 2000-01-01T00:00:00Z.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(nowTimeDate);
    }

    /**
     * Shifts the current instant forward nine hours and formats it as UTC, which prints UTC+9 wall
     * time whatever the device's zone: 00:30 UTC comes out as 09:30.
     */
    public static String formatKstNow(String format){
        long now = System.currentTimeMillis();
        int offset = 1000 * 60 * 60 * 9;
        Date date = new Date(now + offset);

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String time = dateFormat.format(date);

        StringUtils.logValue("time string : ", time, "time");
        return time;
    }


}
