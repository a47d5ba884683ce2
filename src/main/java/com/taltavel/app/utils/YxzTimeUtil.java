/*
 * Time helpers: a wrapper that forwards a one-second CountDownTimer to listener callbacks, checks
 * of one Date against one or two ranges, a check of the current time against AppConfig.devTime,
 * and epoch-millisecond formatting. The range checks compare Calendar copies of each Date, so
 * every bound is exclusive. The timer wrapper expects start before stop, and it reports onStop
 * both when the countdown runs out and when stop is called.
 */
package com.taltavel.app.utils;

import android.os.CountDownTimer;

import com.taltavel.net.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class YxzTimeUtil {


    /**
     * Keeps the total duration so that start can report it; the listener may be null, and each
     * callback checks for that.
     */
    public static class YWrapperCountDownTimer {
        private final long leftTimeMillis;
        private final TimerListener timerListener;

        private final
        CountDownTimer countDownTimer;

        public YWrapperCountDownTimer(final long leftTimeMillis, final TimerListener timerListener) {
            this.leftTimeMillis = leftTimeMillis;
            this.timerListener = timerListener;
            // Ticks about once every 1000 ms until leftTimeMillis runs out; the natural finish
            // reaches the listener as onStop.
            countDownTimer = new CountDownTimer(leftTimeMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (timerListener != null) {
                        timerListener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (timerListener != null) {
                        timerListener.onStop();
                    }
                }
            };
        }

        /**
         * Cancels first so that no further tick arrives, then reports onStop even if the countdown
         * had already finished and reported it.
         */
        public void stop() {
            countDownTimer.cancel();
            if (timerListener != null) {
                timerListener.onStop();
            }
        }

        public void start() {
            if (timerListener != null) {
                timerListener.onStart(leftTimeMillis);
            }
            countDownTimer.start();
        }

    }

    private interface TimerListener {
        void onStart(long totalLeftTimeMillis);

        void onTick(long millisUntilFinished);

        void onStop();
    }

    private void rxJava() {
    }

    /**
     * True when nowTime lies strictly inside either range: with begin1 08:00 and end1 12:00, a now
     * of 12:00 gives false, and a range whose begin is after its end never matches.
     */
    public static boolean timeCalendar(Date nowTime, Date beginTime1, Date endTime1, Date beginTime2, Date endTime2) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置开始时间
        Calendar begin1 = Calendar.getInstance();
        begin1.setTime(beginTime1);
        Calendar begin2 = Calendar.getInstance();
        begin2.setTime(beginTime2);
        //设置结束时间
        Calendar end1 = Calendar.getInstance();
        end1.setTime(endTime1);
        Calendar end2 = Calendar.getInstance();
        end2.setTime(endTime2);
        //处于开始时间之后，和结束时间之前的判断
        if ((date.after(begin1) && date.before(end1)) || (date.after(begin2) && date.before(end2))) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean timeCalendar(Date nowTime, Date beginTime1, Date endTime1) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置开始时间
        Calendar begin1 = Calendar.getInstance();
        begin1.setTime(beginTime1);
        //设置结束时间
        Calendar end1 = Calendar.getInstance();
        end1.setTime(endTime1);
        //处于开始时间之后，和结束时间之前的判断
        if ((date.after(begin1) && date.before(end1))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strict comparison, so an equal time returns false here, as it does in beforeTimeCalendar.
     */
    public static boolean afterTimeCalendar(Date nowTime, Date beginTime1) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置执行时间
        Calendar begin1 = Calendar.getInstance();
        begin1.setTime(beginTime1);
        //在执行时间之后
        if (date.after(begin1)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean beforeTimeCalendar(Date nowTime, Date beginTime1) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置执行时间
        Calendar begin1 = Calendar.getInstance();
        begin1.setTime(beginTime1);
        //在执行时间之前
        if (date.before(begin1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * devTime must match yyyy-MM-dd HH:mm:ss; a parse failure prints the trace and leaves cutDate
     * null, so getTime then throws NullPointerException.
     */
    public static boolean beforeTime() {
        boolean isBefore = false;
        long date = System.currentTimeMillis();
        String mPatten = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDate = new SimpleDateFormat(mPatten);
        Date cutDate = null;
        try {
            cutDate = simpleDate.parse(AppConfig.devTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only while the device clock is earlier than devTime; equal milliseconds give false.
        if (date < cutDate.getTime()) {
            isBefore = true;
        }
        return isBefore;
    }


    /**
     * 把时间戳转化成时间 格式正常
     */
    public static String dateToStampFormat(String format, String pattern) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // format must hold decimal epoch milliseconds; the text is always rendered as yyyy-MM-dd
        // HH:mm:ss in the default time zone.
        long lt = new Long(format);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 把时间戳转化成时间
     *
     * @param s
     * @return
     */
    public static String dateToStamp(String s) {
        // Gives the same text as DateTools.stampToDate for the same millisecond string.
        return dateToStampFormat(s,"yyyy-MM-dd HH:mm:ss");
    }

}
