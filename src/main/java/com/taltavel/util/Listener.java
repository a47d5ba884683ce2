/*
 * Accumulates TimeData points in the public datas list, in the order addBeat receives them, next
 * to a movement count that callers update themselves; formatTime renders elapsed seconds as
 * minutes and seconds.
 */
package com.taltavel.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Collects the chart points of a monitoring session (one TimeData per half second) and counts the
 * fetal movements marked in it.
 */
public class Listener {

    /** The points of the session, in time order. */
    public final List<TimeData> datas = new ArrayList<>();
    /** Fetal movements marked by the mother. */
    public int beatTimes;

    /**
     * Synchronized on this Listener, so adds from several threads do not corrupt the list.
     * Duplicates and null are appended as given.
     */
    public synchronized void addBeat(TimeData data) {
        datas.add(data);
    }

    /**
     * Seconds as "mm:ss" (minutes go past 59: 3725 s gives "62:05").
     */
    public static String formatTime(long seconds) {
        // Integer division and remainder split the seconds, so 59 gives "00:59" and 60 gives
        // "01:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * One chart point: fetal heart rates, contraction (toco) and fetal-movement (afm) waves, the
     * mother's heart rate, the device's status bits and the movement marks.
     */
    public static class TimeData {
        public int heartRate;
        public int heartRate2;
        public int tocoWave;
        public int mhr;
        public int status1;
        public int status2;
        public int afmWave;
        /** Movement marks: 1 where one was set at this point. */
        public int beatZd;
        public int beatBd;

        public TimeData() {
        }

        /**
         * Every other field stays at 0.
         */
        public TimeData(int heartRate, int tocoWave) {
            this.heartRate = heartRate;
            this.tocoWave = tocoWave;
        }

        /**
         * Arguments follow the field order; the two mark fields stay 0 until set directly.
         */
        public TimeData(int heartRate, int heartRate2, int tocoWave, int mhr, int status1, int status2, int afmWave) {
            this.heartRate = heartRate;
            this.heartRate2 = heartRate2;
            this.tocoWave = tocoWave;
            this.mhr = mhr;
            this.status1 = status1;
            this.status2 = status2;
            this.afmWave = afmWave;
        }
    }
}
