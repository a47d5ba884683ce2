/*
 * Pairs a drill's chart data with an assessment report bean. Gson binds reportparam to the JSON
 * key "reportparam", and the field is also reachable through its accessor pair.
 */
package com.taltavel.ck.http.api;

import com.google.gson.annotations.SerializedName;
import com.taltavel.ck.ui.common.bean.RSEmgAssessReportBean;

public class RSApiDrillResponse {
    public RSApiJsonDrillData dataparam;
    @SerializedName(value = "reportparam")
    public RSEmgAssessReportBean reportparam;

    public void setReportparam(RSEmgAssessReportBean reportParam) {
        this.reportparam = reportParam;
    }

    public RSEmgAssessReportBean getReportparam() {
        return reportparam;
    }
}
