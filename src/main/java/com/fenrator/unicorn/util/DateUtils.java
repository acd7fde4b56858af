/*
 * Formats the current moment with a caller-given SimpleDateFormat pattern, in the Chinese locale
 * and default time zone.
 */
package com.fenrator.unicorn.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentTime(String pattern){
        return new SimpleDateFormat(pattern,Locale.CHINA).format(new Date());
    }

}
