/*
 * Gson target for the device's EMG assessment report. Each @SerializedName maps one dotted key the
 * device sends to a plain Java field, because dots are not allowed in Java identifiers. Every
 * value stays the string the device sent, and nothing here parses it into a number.
 */
package com.i56s.mmk_sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The report the device makes at the end of an EMG assessment: the grade of each stage (RRLV.*)
 * and the values it rests on, under the names the device sends them by.
 */
public class EmgAssessReportBean {
    /**
     * Overall grade; the RRLV.* fields that follow are the per-stage grades.
     */
    @SerializedName("RRLV")
    public String rrlv;
    @SerializedName("RRLV.T")
    public String rrlvt;
    @SerializedName("RRLV.WB")
    public String rrlvwb;
    @SerializedName("RRLV.FS")
    public String rrlvfs;
    @SerializedName("RRLV.SS")
    public String rrlvss;
    @SerializedName("RRLV.CI")
    public String rrlvci;
    @SerializedName("RRLV.CII")
    public String rrlvcii;
    @SerializedName("RRLV.ES")
    public String rrlves;
    @SerializedName("RRLV.WA")
    public String rrlvwa;
    @SerializedName("RRTEXT")
    public String rrtext;
    /**
     * From here on come the measured values the grades rest on, still kept as strings.
     */
    @SerializedName("T.E.A.V")
    public String teav;
    @SerializedName("WB.B.AVG.V")
    public String wbbavgv;
    @SerializedName("WB.B.CV.V")
    public String wbbcvv;
    @SerializedName("FS.S.MA.V")
    public String fssmav;
    @SerializedName("FS.R.RT.V")
    public String fsrrtv;
    @SerializedName("SS.S.AVG.V")
    public String sssavgv;
    @SerializedName("SS.S.CV.V")
    public String ssscvv;
    @SerializedName("SS.R.RT.V")
    public String ssrrtv;
    @SerializedName("WA.B.AVG.V")
    public String wabavgv;
    @SerializedName("WA.B.CV.V")
    public String wabcvv;
    @SerializedName("CI.F.P.V")
    public String cifpv;
    @SerializedName("CII.F.P.V")
    public String ciifpv;

    /**
     * Lists only the overall grade, the stage grades and RRTEXT; RRLV.WA and all measured values
     * are left out.
     */
    @Override
    public String toString() {
        return "EmgAssessReportBean{RRLV=" + rrlv + ", RRLV.T=" + rrlvt + ", RRLV.WB=" + rrlvwb
                + ", RRLV.FS=" + rrlvfs + ", RRLV.SS=" + rrlvss + ", RRLV.CI=" + rrlvci
                + ", RRLV.CII=" + rrlvcii + ", RRLV.ES=" + rrlves + ", RRTEXT=" + rrtext + "}";
    }
}
