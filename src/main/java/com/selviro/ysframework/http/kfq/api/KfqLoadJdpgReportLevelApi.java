/*
 * Request for assessment result levels. The caller fills the public metric fields, which go out
 * under the dotted names given by HttpRename. The reply's dotted keys are mapped onto Bean through
 * Gson's SerializedName.
 */
package com.selviro.ysframework.http.kfq.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.selviro.ysframework.http.kfq.KfqRequestServer;

/**
 * kfq评估等级获取的接口
 */
public class KfqLoadJdpgReportLevelApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/dboapi/GetAssessResultLv";
    }

    private final String templet;

    /**
     * These fields are public and the constructor does not set them, so each metric is null until
     * the caller assigns it.
     */
    @HttpRename("CI.F.P.V")
    public String cifpv;

    @HttpRename("CII.F.P.V")
    public String ciifpv;

    @HttpRename("ES.E.AVG.V")
    public String eseavgv;

    @HttpRename("ES.E.CV.V")
    public String esecvv;

    @HttpRename("FS.R.RT.V")
    public String fsrrtv;

    @HttpRename("FS.S.MA.V")
    public String fssmav;

    @HttpRename("SS.R.RT.V")
    public String ssrrtv;

    @HttpRename("SS.S.AVG.V")
    public String sssavgv;

    @HttpRename("SS.S.CV.V")
    public String ssscvv;

    @HttpRename("T.E.A.V")
    public String teav;

    @HttpRename("WA.B.AVG.V")
    public String wabavgv;

    @HttpRename("WA.B.CV.V")
    public String wabcvv;

    @HttpRename("WB.B.AVG.V")
    public String wbbavgv;

    @HttpRename("WB.B.CV.V")
    public String wbbcvv;

    /**
     * @param type 1 选用 TEMPLET_ASSESS_1，其余选用 TEMPLET_ASSESS_2
     */
    public KfqLoadJdpgReportLevelApi(int type) {
        // Any type other than 1, such as 0 or 2, selects the second template.
        this.templet = type==1? "TEMPLET_ASSESS_1" : "TEMPLET_ASSESS_2";
    }



    /**
     * Unlike the other beans here, it does not extend KfqHttpData and holds only the level fields.
     */
    public static class Bean {

        /**
         * Each prefixed key matches a metric group of the request; for example, RRLV.ES pairs with
         * the ES.E fields.
         */
        @SerializedName("RRLV.CI")
        public String rrlvci;

        @SerializedName("RRLV.CII")
        public String rrlvcii;

        @SerializedName("RRLV.ES")
        public String rrlves;

        @SerializedName("RRLV.FS")
        public String rrlvfs;

        @SerializedName("RRLV.SS")
        public String rrlvss;

        @SerializedName("RRLV.T")
        public String rrlvt;

        @SerializedName("RRLV.WA")
        public String rrlvwa;

        @SerializedName("RRLV.WB")
        public String rrlvwb;

        @SerializedName("RRLV")
        public String rrlv;

        @SerializedName("RRTEXT")
        public String rrtext;
    }

}
