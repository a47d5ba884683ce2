/*
 * Serializable display fields for a doctor and team; showType is a boxed Integer, so it can be
 * null when the value is absent.
 */
package com.taltavel.model;

import java.io.Serializable;

public class RecordDoctor implements Serializable {
    public String doctorLevel;
    public String doctorName;
    public String departName;
    public String hospitalName;
    public String doctorHeadPic;
    public Integer showType;
    public String doctorSubTitle;
    public String hospitalLevel;
    public  String teamAbout;
}
