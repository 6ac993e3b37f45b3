package com.selsano.apps.danone_ssv_apps.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers in the default time zone, which DanoneSSVApp sets to GMT+07.
 */
public class DateUtil {

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * The same day at 00:00:00.000.
     */
    public static Date getZeroTimeDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The id of the default time zone, for logging.
     */
    public static String getTimeszon() {
        return TimeZone.getDefault().getID();
    }
}
