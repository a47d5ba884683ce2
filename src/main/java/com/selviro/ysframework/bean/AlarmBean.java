/*
 * Holder for one alarm frame's seven status fields as hex strings; toString prints all of them for
 * logging.
 */
package com.selviro.ysframework.bean;

/**
 * A device alarm frame ('A'): each field is the hex text of one status byte, "30" for '0' (no
 * fault) and "31" for '1'. b is the air leak, c to h the six electrodes.
 */
public class AlarmBean {

    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;

    @Override
    public String toString() {
        return "AlarmBean{b=" + b + ", c=" + c + ", d=" + d + ", e=" + e + ", f=" + f + ", g=" + g + ", h=" + h + "}";
    }
}
