/*
 * Formats epoch milliseconds as local date and time in the default locale, for example 2024-01-02
 * 03:04:05.
 */
package com.raldator.intelligentrecorder.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String timeStamp2DateForyyyy_mm_dd_hh_mm_ss(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
