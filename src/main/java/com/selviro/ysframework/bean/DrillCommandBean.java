/*
 * One command step with its type, its display label and its duration.
 */
package com.selviro.ysframework.bean;

import com.selviro.ysframework.R;
import com.selviro.ysframework.other.MyUtils;

public class DrillCommandBean {
    public int type;
    public String name;
    public int secondTime;

    /**
     * Types 0, 1 and 2 pick the relax, shrink and quick shrink-relax labels through
     * MyUtils.getStringColon. Any other type leaves name null.
     */
    public DrillCommandBean(int type, int secondTime) {
        this.type = type;
        this.secondTime = secondTime;
        switch (type) {
            case 0:
                name = MyUtils.getStringColon(R.string.relax);
                break;
            case 1:
                name = MyUtils.getStringColon(R.string.shrink);
                break;
            case 2:
                name = MyUtils.getStringColon(R.string.quick_shrink_relax);
                break;
        }
    }
}
