/*
 * Static helpers that format and parse dates with the SimpleDateFormat patterns held as constants,
 * read calendar fields from millisecond timestamps in the default time zone, and turn second
 * counts into clock strings. Every call builds its own SimpleDateFormat or Calendar, so no state
 * is shared between calls. getBirthDay, gestation, compareDate, getDateBeginTime and str2Date form
 * one chain: parse a yyyy-MM-dd date, step back 280 days, cut both ends to local midnight and
 * split the day count into weeks and days. getDatas loads an LKWaveModel from a JSON file and
 * samples its flat value list into one Listener.TimeData per 500 ms of duration, padding with zero
 * entries.
 */
package com.taltavel.checkutils;

import com.taltavel.model.LKWaveModel;
import com.taltavel.util.Listener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
    public static final String PATTERN_CURRENT_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_CURRENT_TIME_HOUR = "MM-dd HH:mm";
    public static final String PATTERN_CURRENT_TIME_NO = "yyyy-MM-dd";
    public static final String PATTERN_CURRENT_TIME_SECOND = "HH:mm:ss";
    public static final String PATTERN_CURRENT_TIME_NO11 = "yyyy/MM/dd";
    public static final String PATTERN_CURRENT_TIME_Hour = "HH";

    public static final String PATTERN_DAY_WITH_SPERATOR = "yyyy-MM-dd";//中间没空格,"-"分割
    public static final String PATTERN_DAY_SECOND_WITH_SPERATOR = "yyyy-MM-dd HH:mm";

    public static final String PATTERN_DAY = "yyyyMMdd";

    /**
     * Characters such as 月 are not pattern letters, so SimpleDateFormat copies them into the
     * output unchanged.
     */
    public static final String PATTERN_DAY_NO_SHOW_YEAR = "MM月dd";
    public static final String PATTERN_MONTH = "yyyyMM";
    public static final String PATTERN_BIRTHDAY_CHARACTER = "yyyy年MM月dd日";
    public static final String PATTERN_FOR_PAY = "yyyyMMddHHmmss";
    public static final String PATTERN_BIRTHDAY = "yyyy.MM.dd";



    /**
     * 按指定格式获取当前时间
     */
    public static String getCurrentTime(String pattern) {
        // 获得当前系统时间
        return new SimpleDateFormat(pattern).format(new Date(System
                .currentTimeMillis()));
    }


    /**
     * 获取当前时间（yyyy-MM-dd HH:mm:ss）
     */
    public static String getCurrentTime() {
        // 获得当前系统时间
        return new SimpleDateFormat(DateTimeUtil.PATTERN_CURRENT_TIME).format(new Date(System
                .currentTimeMillis()));
    }

    /**
     * 获得某日期（保留当前时刻）的毫秒值
     * 
     * @param year
     * @param month 从1开始的月份
     * @param day
     */
    public static long getSpecificTimeMillis(int year, int month, int day) {
        // getInstance starts at the current moment, and set(year, month, day) leaves the other
        // fields alone, so the hour, minute, second and millisecond of now are kept.
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the 1-based month 3 becomes index 2, which is March.
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 将毫秒字符串按指定格式格式化
     */
    public static  String getFormatCurrentTime(String longTime, String pattern) {
        // Long.parseLong is not guarded here, so a non-numeric or null string throws
        // NumberFormatException to the caller.
        return new SimpleDateFormat(pattern).format(new Date(
                Long.parseLong(longTime)));
    }

    /**
     * 格式化特定的时间
     * 
     * @param timeMillis
     * @param pattern
     */
    public static String getSpecificTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timeMillis));
    }

    /**
     * 将yyyy-MM-dd格式的日期转为毫秒值，失败返回-1
     */
    public static  Long getTimeStrToSecond(String pattern) {
        try {
            // The argument is the date text itself; the format is fixed to yyyy-MM-dd. Parsing is
            // lenient by default, so a month of 13 rolls into the next year instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(pattern).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.valueOf(-1);
    }

    /**
     * 获得特定时间的年份
     * 
     * @param timeMillis
     */
    public static int getYear(long timeMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获得特定时间的月份
     * 
     * @param timeMillis
     */
    public static int getMonth(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar.MONTH is zero-based, so January returns 0, unlike the 1-based month that
        // getSpecificTimeMillis takes.
        return calendar.get(Calendar.MONTH);
    }

    /**
     * 获得特定时间的日
     * 
     * @param timeMillis
     */
    public static int getDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    public static int getHour(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY);

    }

    /**
     * The string is a millisecond timestamp. Hours 6–9, 10–13 and 14–17 map to three labels, and
     * every other hour, including 0–5, falls to the last label; for example, hour 3 gives "晚上".
     * Any parse failure returns the midday label.
     */
    public static String getHourStr(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(time));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 6 && hour < 10) {
                return "早上";
            } else if (hour >= 10 && hour < 14) {
                return "中午";
            }
            else if (hour >= 14 && hour < 18) {
                return "下午";
            }
            else {
                return "晚上";
            }
        } catch (Exception e) {
            return "中午";
        }
    }

    public static int getMin(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.MINUTE);

    }
    public static int getSecond(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.SECOND);

    }
    /**
     * 获得当日几号
     */
    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getFromatedDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String dateStr = format.format(date);
        return dateStr;
    }

    /**
     * True when lastDate is now or in the past. A null lastDate throws NullPointerException.
     */
    public static boolean compDate(Date lastDate) {
        long countTime = 0;

        Date currentdate = new Date(System.currentTimeMillis());
        countTime = currentdate.getTime() - lastDate.getTime();

        return countTime >= 0;
    }
    /**
     * 使用HH:MM:SS格式
     */
    public static String getTime(int lenth) {
        String ret = "";
        if (lenth < 60) {
            if (lenth < 10) {
                ret = "00:0" + lenth;
            } else {
                ret = "00:" + lenth;
            }
        } else if (lenth < 3600) {
            int m = lenth / 60;
            lenth = lenth - m * 60;
            ret = (m < 10 ? "0" + m : String.valueOf(m)) + ":"
                   + ((lenth < 10) ? "0" + lenth : String.valueOf(lenth));

        } else {
            int h = lenth / 3600;
            String retH = h < 10 ? "0" + h : String.valueOf(h);
            lenth = lenth - h * 3600;
            int m = lenth / 60;
            String retM = m < 10 ? "0" + m : String.valueOf(m);
            lenth = lenth - m * 60;

            ret = retH + ":" + retM + ":"
                   + (lenth < 10 ? "0" + lenth : String.valueOf(lenth));
        }
        return ret;
    }

    /**
     * @param birthday
     * @desc 通过生日计算孕周
     */
    public static String getBirthDay(String birthday, long toDayTime) {
        String gestation = "";
        try {
            Date currentDate = new Date(toDayTime);
            // gestation already catches its own exceptions, so this catch only covers the Date
            // construction. Both paths return "" on failure.
            gestation = gestation(birthday, currentDate);
        } catch (Exception e) {
            return "";
        }

        return gestation;
    }

    public static String gestation(String birthday, Date sysDate) {
        try {
            // 开始时间
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeUtil.PATTERN_CURRENT_TIME_NO);
            Date startDate = sdf.parse(birthday);
            Calendar scalendar = Calendar.getInstance();
            scalendar.setTime(startDate);
            // 结束时间
            scalendar.add(Calendar.DAY_OF_YEAR, -280);
            Date endDate = scalendar.getTime();


            int days = compareDate(endDate, sysDate);// 比较时间差
            // Java division truncates toward zero, so a sysDate 10 days before the start gives -10
            // days and "-1周-3天".
            int weeks = days / 7;
            int daysTemp = days % 7;
            return weeks + "周" + daysTemp + "天";

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 计算相差天数
     */
    private static int compareDate(Date lastDate, Date nextDate) {
        // Both dates are moved to local midnight first, so the time of day never adds a partial
        // day.
        Date lastDateBeginTime = getDateBeginTime(lastDate);
        Date nextDateBeginTime = getDateBeginTime(nextDate);
        long daysTemp = nextDateBeginTime.getTime()
               - lastDateBeginTime.getTime();
        // Integer division drops any leftover hours, giving whole days.
        long days = daysTemp / 1000 / 60 / 60 / 24;// 毫秒换算成天
        return new Long(days).intValue();

    }

    /**
     * 获得日期的零点时间
     */
    public static Date getDateBeginTime(Date lastDate) {
        long tomorrowTimeMillis = lastDate.getTime();
        // Formatting to yyyy-MM-dd keeps only the local calendar day. Appending " 00:00:00" and
        // parsing with the full pattern then gives that day's midnight.
        String day = DateTimeUtil
               .getSpecificTime(tomorrowTimeMillis, DateTimeUtil.PATTERN_CURRENT_TIME_NO);
        day = day + " 00:00:00";
        return str2Date(day, PATTERN_CURRENT_TIME);
    }

    /**
     * 字符串转日期
     *
     * @param date
     * @param pattern
     */
    private static Date str2Date(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null is returned after a ParseException. Inside the gestation chain this null makes
        // compareDate throw, and gestation's catch turns that into "".
        return null;
    }

    /**
     * 根据生日计算周数，失败返回-1
     */
    public static int getBirthWeek(String birthday) {
        Date currentdate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(DateTimeUtil.PATTERN_CURRENT_TIME_NO);
        try {
            Date date = sdf.parse(birthday);
            // Months are subtracted before days. Calendar clamps the day to the shorter month, so
            // the order affects results near month ends.
            Calendar scalendar = Calendar.getInstance();
            scalendar.setTime(date);

            // 结束时间
            scalendar.add(Calendar.MONTH, -9);
            scalendar.add(Calendar.DAY_OF_YEAR, -15);
            Date endDate = scalendar.getTime();
            // （当前时间-结束时间）换算成周数
            long betweenTime = currentdate.getTime() - endDate.getTime();
            // 1000*60*60*24 = 86,400,000 fits in an int, so the product does not overflow before
            // the long division.
            long value = betweenTime / (1000 * 60 * 60 * 24);// 换算成天数
            long betweenWeek = value / 7;
            return (int) betweenWeek;
        } catch (Exception e) {

        }
        return -1;
    }

    public static Listener.TimeData[] getDatas(long durationTime,String path,String name) {
        // One entry per 500 ms, e.g. 60000 ms gives 120 entries.
        int nums = (int) (durationTime / 500);
        Listener.TimeData[] datas = new Listener.TimeData[nums];
        // When nums is 0 the loop does not run, and an empty array is returned without reading the
        // file.
        if (nums == 0) {
            for (int k = 0; k < nums; k++) {
                Listener.TimeData timeData = new Listener.TimeData(0,0);
                datas[k] = timeData;
            }
        } else {
            LKWaveModel model = FileUtils.jsonFile2Object(new File(path, name).getAbsolutePath(), LKWaveModel.class);
            // A model with 10 or fewer values, or a null model, gives all-zero entries.
            if (model != null && model.data.size() > 10) {
                int index = 0;
                int last = model.data.size() - 10;
                // 每个点占20个数据
                for (int i = 0; i * 10 <= last; i = i + 2) {

                    if (index < nums) {
                        int pointIndex = i * 10;
                        Listener.TimeData timeData = new Listener.TimeData();
                        // The & 0xff mask keeps the low byte, so a stored -1 reads as 255.
                        timeData.heartRate = getDataValue(model, pointIndex) & 0xff;
                        timeData.afmWave = getDataValue(model, pointIndex + 2) & 0xff;
                        timeData.tocoWave = getDataValue(model, pointIndex + 3) & 0xff;
                        // The flag is set from offset 6 of the record, or from offset 16 if offset
                        // 6 is zero.
                        if (getDataValue(model, pointIndex + 6) != 0) {
                            timeData.beatZd = 1;
                        } else if (getDataValue(model, pointIndex + 16) != 0) {
                            timeData.beatZd = 1;
                        } else {
                            timeData.beatZd = 0;
                        }
                        if (getDataValue(model, pointIndex + 9) != 0) {
                            // Packs bits: the low two bits come from offset 4, and bit 2, bit 3
                            // and bit 4 come from the lowest bit of offsets 5, 6 and 9. The bits
                            // never overlap, so the additions act as OR; for example, values
                            // 2,1,0,1 give 2+4+0+16=22.
                            timeData.status1 = (byte) ((getDataValue(model, pointIndex + 4) & 0x03) + ((getDataValue(model, pointIndex + 5) << 2) & 0x04) + ((getDataValue(model, pointIndex + 6) << 3) & 0x08) + ((getDataValue(model, pointIndex + 9) << 4) & 0x10));
                        } else if (getDataValue(model, pointIndex + 19) != 0) {
                            // Uses offsets 15, 16 and 19 of the record's second half in place of
                            // 5, 6 and 9, but keeps offset 4 for the low bits.
                            timeData.status1 = (byte) ((getDataValue(model, pointIndex + 4) & 0x03) + ((getDataValue(model, pointIndex + 15) << 2) & 0x04) + ((getDataValue(model, pointIndex + 16) << 3) & 0x08) + ((getDataValue(model, pointIndex + 19) << 4) & 0x10));
                        } else {
                            // Reached only when offsets 9 and 19 are both zero, so bit 4 is always
                            // clear here.
                            timeData.status1 = (byte) ((getDataValue(model, pointIndex + 4) & 0x03) + ((getDataValue(model, pointIndex + 5) << 2) & 0x04) + ((getDataValue(model, pointIndex + 6) << 3) & 0x08) + ((getDataValue(model, pointIndex + 9) << 4) & 0x10));
                        }
                        // Set from offset 5, or from offset 15 if offset 5 is zero.
                        if (getDataValue(model, pointIndex + 5) != 0) {
                            timeData.beatBd = 1;
                        } else if (getDataValue(model, pointIndex + 15) != 0) {
                            timeData.beatBd = 1;
                        } else {
                            timeData.beatBd = 0;
                        }
                        if (timeData.beatBd != 1)
                            timeData.beatBd = 0;
                        datas[index] = timeData;
                        index++;
                    } else {
                        break;
                    }
                }

                // When the file holds fewer records than nums, the tail is filled with zero
                // entries so no array slot stays null.
                if (index < nums) {

                    for (int j = index; j < nums; j++) {

                        Listener.TimeData timeData = new Listener.TimeData(0,0);
                        datas[j] = timeData;

                    }
                }
            } else {
                for (int k = 0; k < nums; k++) {
                    Listener.TimeData timeData = new Listener.TimeData(0,0);
                    datas[k] = timeData;
                }
            }
        }

        return datas;
    }
    /**
     * An index past the end, or a null element, reads as 0. This lets records near the end of the
     * list be sampled safely.
     */
    private static int getDataValue(LKWaveModel model, int pointIndex) {
        if (pointIndex < model.data.size() && model.data.get(pointIndex) != null) {
            return model.data.get(pointIndex).intValue();
        } else {
            return 0;
        }
    }
}
