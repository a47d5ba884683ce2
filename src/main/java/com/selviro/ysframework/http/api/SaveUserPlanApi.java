/*
 * Describes the request to mmk/schemeapi/BISetDocmentScheme, sending defineid 2171 and the scheme
 * code as a string.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

public final class SaveUserPlanApi implements IRequestApi {
    @Override
    public String getApi() {
        return "mmk/schemeapi/BISetDocmentScheme";
    }

    private String defineid = "2171";
    private String docmentschemecode;

    public SaveUserPlanApi(String docmentschemecode) {
        this.docmentschemecode = docmentschemecode;
    }
}
