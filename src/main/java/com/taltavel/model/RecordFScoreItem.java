/*
 * One scored row of a result table. value holds its rating, which the branches treat as 0, 1 or 2,
 * and key holds the measured number. The caller's position argument picks one of five rows, 0 to
 * 4. getRemark maps value and position to the range text for that rating, and getResult grades key
 * by position. getResultColor picks one color for value 2 and red for every other value.
 */
package com.taltavel.model;

import android.content.Context;

import com.elnovo.yixiaozu.R;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordFScoreItem implements Serializable {
    public int value;
    public int key;
    public ArrayList<Integer> column = new ArrayList<>();

    /**
     * Branches on value first, then on position. For value 0 at position 0, a key from 100 to 180,
     * such as 150, matches neither test, and the later value blocks do not apply, so the method
     * returns "".
     */
    public String getRemark(int position) {
        if (value == 0) {
            if (position == 0) {
                if (key < 100) {
                    return "<100";
                }else if (key > 180){
                    return ">180";
                }
            }
            if (position == 1) {
                return "<5";
            }
            if (position == 2) {
                return "<2";
            }
            if (position == 3) {
                return "0";
            }
            if (position == 4) {
                return "LD,PD,重度VD";
            }
        }
        if (value == 1) {
            if (position == 0) {
                if (key < 110) {
                    return "100－109";
                }else if (key > 160){
                    return "161-180";
                }
            }
            // At value 1 and position 1, a key from 10 to 30, such as 20, matches neither test and
            // ends at the final "".
            if (position == 1) {
                if (key < 10) {
                    return "5－9";
                }else if (key > 30){
                    return ">30";
                }
            }
            if (position == 2) {
                return "2-5";
            }
            if (position == 3) {
                return "1-2";
            }
            if (position == 4) {
                return "轻度VD>2或ED>2";
            }


        }
        if (value == 2){
            if (position == 0) {
                return "110－160";
            }
            if (position == 1) {
                return "10－30";
            }
            if (position == 2) {
                return ">5";
            }
            if (position == 3) {
                return ">=2";
            }
            if (position == 4) {
                return "无";
            }
        }
        // Reached for values other than 0, 1 or 2, for positions outside 0 to 4, or for the keys
        // in between noted above.
        return "";
    }

    /**
     * Value 2 always gives "正常" whatever the position; every other value is graded by key, except
     * at position 4.
     */
    public String getResult(int position) {
        if (value == 2) {
            return "正常";
        }
        // Position 0 always returns a word. For example, key 95 gives "过低", 190 gives "过高", 105
        // gives "偏低", and any key from 110 to 180, such as 150, gives "偏高".
        if (position == 0) {
            if (key < 100) {
                return "过低";
            } else if (key > 180) {
                return "过高";
            }else if (key < 110){
                return "偏低";
            }else {
                return "偏高";
            }
        }
        // Position 1 has no branch for keys 10 to 30; key 20 passes every later check and returns
        // "".
        if (position == 1) {
            if (key < 5) {
                return "过低";
            } else if (key < 10){
                return "偏低";
            }else if (key > 30){
                return "偏高";
            }
        }
        // At position 2, a key above 5, such as 6, returns "".
        if (position == 2) {
            if (key < 2) {
                return "过低";
            }else if (key <= 5){
                return "偏低";
            }
        }
        // At position 3, key 0 gives "过低", keys 1 and 2 give "偏低", and any key above 2 gives "".
        if (position == 3) {
            if (key == 0) {
                return "过低";
            }else if (key <= 2){
                return "偏低";
            }
        }

        // Position 4 grades by value instead of key: 0 gives "过低" and 1 gives "偏低"; value 2 has
        // already returned before this point.
        if (position == 4){
            if (value == 0) {
                return "过低";
            }else if (value == 1){
                return "偏低";
            }
        }
        return "";
    }

    /**
     * Matches getResult: value 2, the "正常" case, gets tab_select_color, and every other value gets
     * red.
     */
    public int getResultColor(Context context) {
        if (value == 2) {
            return context.getResources().getColor(R.color.tab_select_color);
        } else {
            return context.getResources().getColor(R.color.red);
        }
    }
}
