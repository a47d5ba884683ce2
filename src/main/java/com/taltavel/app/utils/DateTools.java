/*
 * Static helpers that convert between epoch-millisecond strings and formatted date-time text, plus
 * shared SimpleDateFormat pattern constants. Each call builds a new SimpleDateFormat, which uses
 * the default time zone and locale.
 */
package com.taltavel.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期相关工具类
 */
public class DateTools {
    /**
     * SimpleDateFormat patterns in which HH is the 24-hour clock; PATTERN_CURRENT_TIME_NO and
     * PATTERN_DAY_WITH_SPERATOR hold the same pattern.
     */
    public static final String PATTERN_FOR_PAY = "yyyyMMddHHmmss";
    public static final String PATTERN_DAY = "yyyyMMdd";
    public static final String PATTERN_MONTH = "yyyyMM";
    public static final String PATTERN_CURRENT_TIME_NO = "yyyy-MM-dd";
    public static final String PATTERN_CURRENT_TIME_Hour = "HH";
    public static final String PATTERN_CURRENT_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_CURRENT_TIME_NO11 = "yyyy/MM/dd";
    public static final String PATTERN_CURRENT_TIME_HOUR = "MM-dd HH:mm";
    public static final String PATTERN_CURRENT_TIME_SECOND = "HH:mm:ss";
    public static final String PATTERN_BIRTHDAY = "yyyy.MM.dd";
    public static final String PATTERN_DAY_WITH_SPERATOR = "yyyy-MM-dd";
    public static final String PATTERN_DAY_SECOND_WITH_SPERATOR = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DAY_NO_SHOW_YEAR = "MM月dd";
    public static final String PATTERN_BIRTHDAY_CHARACTER = "yyyy年MM月dd日";


    //把时间戳转化成时间
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string must be a decimal millisecond count, or NumberFormatException is thrown;
        // "1000" is one second past the epoch, and the pattern drops the milliseconds.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    //把时间戳转化成时间
    public static String stampToDateS(String s, String pattern) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Inverse of stampToDate that throws ParseException on text that does not match the pattern;
     * because seconds are the finest unit, the result always ends in "000".
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }
}
