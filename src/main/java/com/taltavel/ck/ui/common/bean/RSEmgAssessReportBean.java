/*
 * Holds one assessment report as Gson maps it from JSON. Each field receives the value of the
 * exact key named in its SerializedName annotation, and every value is kept as a String with no
 * parsing or checks. The keys form an RRLV group, with one entry per suffix WB, FS, SS, WA, CI,
 * CII, T and ES plus a bare RRLV. There is also an RRTEXT entry, and value groups whose key
 * prefixes use those same suffixes.
 */
package com.taltavel.ck.ui.common.bean;

import com.google.gson.annotations.SerializedName;

public class RSEmgAssessReportBean {
    /**
     * Gson treats a dotted name such as "RRLV.WB" as one literal key at the top level of the
     * object, not as a path into a nested "RRLV" object. A key missing from the JSON leaves its
     * field null.
     */
    @SerializedName("RRLV.WB")
    public String rrlvwb;
    @SerializedName("RRLV.FS")
    public String rrlvfs;
    @SerializedName("RRLV.SS")
    public String rrlvss;
    @SerializedName("RRLV.WA")
    public String rrlvwa;
    @SerializedName("RRLV.CI")
    public String rrlvci;
    @SerializedName("RRLV.CII")
    public String rrlvcii;
    @SerializedName("RRLV.T")
    public String rrlvt;
    @SerializedName("RRLV.ES")
    public String rrlves;
    /**
     * The bare "RRLV" key is separate from the dotted keys above, so the JSON may carry it with or
     * without them.
     */
    @SerializedName("RRLV")
    public String rrlv;
    @SerializedName("RRTEXT")
    public String rrtext;

    /**
     * From here the key prefixes T, FS, WB, SS, WA, CI, CII and ES match the RRLV suffixes. Groups
     * differ in size, from one key for T, CI and CII to three for SS.
     */
    @SerializedName("T.E.A.V")
    public String teav;

    @SerializedName("FS.S.MA.V")
    public String fssmav;
    @SerializedName("FS.R.RT.V")
    public String fsrrtv;

    @SerializedName("WB.B.AVG.V")
    public String wbbavgv;
    @SerializedName("WB.B.CV.V")
    public String wbbcvv;


    /**
     * SS has three keys, and its "SS.R.RT.V" entry has the same shape as "FS.R.RT.V" above.
     */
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
     * Unlike the other fields this one is private, so other classes reach it only through
     * getEseavgv and setEseavgv. Gson still fills it through reflection.
     */
    @SerializedName("ES.E.AVG.V")
    private String eseavgv;
    @SerializedName("ES.E.CV.V")
    public String esecvv;

    /**
     * Accessors pass the raw string through unchanged, so a numeric-looking value comes back as
     * text and an absent key comes back as null.
     */
    public String getWbbavgv() {
        return wbbavgv;
    }

    public void setWbbavgv(String wbbavgv) {
        this.wbbavgv = wbbavgv;
    }

    public String getWbbcvv() {
        return wbbcvv;
    }

    public void setWbbcvv(String wbbcvv) {
        this.wbbcvv = wbbcvv;
    }

    public String getFssmav() {
        return fssmav;
    }

    public void setFssmav(String fssmav) {
        this.fssmav = fssmav;
    }

    public String getFsrrtv() {
        return fsrrtv;
    }

    public void setFsrrtv(String fsrrtv) {
        this.fsrrtv = fsrrtv;
    }

    public String getSssavgv() {
        return sssavgv;
    }

    public void setSssavgv(String sssavgv) {
        this.sssavgv = sssavgv;
    }

    public String getSsscvv() {
        return ssscvv;
    }

    public void setSsscvv(String ssscvv) {
        this.ssscvv = ssscvv;
    }

    public String getSsrrtv() {
        return ssrrtv;
    }

    public void setSsrrtv(String ssrrtv) {
        this.ssrrtv = ssrrtv;
    }

    public String getWabavgv() {
        return wabavgv;
    }

    public void setWabavgv(String wabavgv) {
        this.wabavgv = wabavgv;
    }

    public String getWabcvv() {
        return wabcvv;
    }

    public void setWabcvv(String wabcvv) {
        this.wabcvv = wabcvv;
    }

    public String getCifpv() {
        return cifpv;
    }

    public void setCifpv(String cifpv) {
        this.cifpv = cifpv;
    }

    public String getCiifpv() {
        return ciifpv;
    }

    public void setCiifpv(String ciifpv) {
        this.ciifpv = ciifpv;
    }

    public String getTeav() {
        return teav;
    }

    public void setTeav(String teav) {
        this.teav = teav;
    }

    public String getEseavgv() {
        return eseavgv;
    }

    public void setEseavgv(String eseavgv) {
        this.eseavgv = eseavgv;
    }

    public String getEsecvv() {
        return esecvv;
    }

    public void setEsecvv(String esecvv) {
        this.esecvv = esecvv;
    }

    public String getRrlvwb() {
        return rrlvwb;
    }

    public void setRrlvwb(String rrlvwb) {
        this.rrlvwb = rrlvwb;
    }

    public String getRrlvfs() {
        return rrlvfs;
    }

    public void setRrlvfs(String rrlvfs) {
        this.rrlvfs = rrlvfs;
    }

    public String getRrlvss() {
        return rrlvss;
    }

    public void setRrlvss(String rrlvss) {
        this.rrlvss = rrlvss;
    }

    public String getRrlvwa() {
        return rrlvwa;
    }

    public void setRrlvwa(String rrlvwa) {
        this.rrlvwa = rrlvwa;
    }

    public String getRrlvci() {
        return rrlvci;
    }

    public void setRrlvci(String rrlvci) {
        this.rrlvci = rrlvci;
    }

    public String getRrlvcii() {
        return rrlvcii;
    }

    public void setRrlvcii(String rrlvcii) {
        this.rrlvcii = rrlvcii;
    }

    public String getRrlvt() {
        return rrlvt;
    }

    public void setRrlvt(String rrlvt) {
        this.rrlvt = rrlvt;
    }

    public String getRrlves() {
        return rrlves;
    }

    public void setRrlves(String rrlves) {
        this.rrlves = rrlves;
    }

    public String getRrlv() {
        return rrlv;
    }

    public void setRrlv(String rrlv) {
        this.rrlv = rrlv;
    }

    /**
     * "RRTEXT" is a single top-level key with no matching value group.
     */
    public String getRrtext() {
        return rrtext;
    }

    public void setRrtext(String rrtext) {
        this.rrtext = rrtext;
    }
}
