/*
 * Reports the current year and calendar quarter from the default-time-zone clock, returned as a
 * two-element array ordered as year, then quarter.
 */
package com.selviro.ysframework.ui.game.util;

import java.util.Calendar;

public class CalendarUtil {

    public static int[] getQuarter() {
        int quarter = 0;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 makes January 1; for example August gives 7 + 1
        // = 8, which lands in quarter 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        switch (month) {
            case 1:
            case 2:
            case 3:
                quarter = 1;
                break;
            case 4:
            case 5:
            case 6:
                quarter = 2;
                break;
            case 7:
            case 8:
            case 9:
                quarter = 3;
                break;
            case 10:
            case 11:
            case 12:
                quarter = 4;
                break;
        }
        return new int[]{year, quarter};

    }


}
