/*
 * One timed drill instruction whose display name is derived from its type.
 */
package com.taltavel.ck.ui.common.bean;

public class RSDrillCommandBean {
    public int type;
    public int secondTime;
    public String name;


    public RSDrillCommandBean(int type, int secondTime) {
        this.type = type;
        this.secondTime = secondTime;
        // Types 0 to 2 map to relax, tighten and quick contract-release; any other type leaves
        // name null.
        switch (type) {
            case 0:
                this.name = "放松";
                break;
            case 1:
                this.name = "收紧";
                break;
            case 2:
                this.name = "快收快放";
                break;
        }
    }
}
