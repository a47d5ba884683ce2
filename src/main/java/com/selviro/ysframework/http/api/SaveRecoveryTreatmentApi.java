/*
 * Describes the request that saves an option entry to mmk/tbioption/BASaveTbioption. It sends
 * fixed defineid 2301 with the document index, type id, project code, kind and parameter string,
 * each copied unchanged from the constructor.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

public final class SaveRecoveryTreatmentApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbioption/BASaveTbioption";
    }

    private String defineid = "2301";
    private int optiondocmentidx;
    private int optiontypeid;
    private long optionprojectcode;
    private String optionkind;
    private String optionparam;

    public SaveRecoveryTreatmentApi(int optiondocmentidx, int optiontypeid, long optionprojectcode, String optionkind, String optionparam) {
        this.optiondocmentidx = optiondocmentidx;
        this.optiontypeid = optiontypeid;
        this.optionprojectcode = optionprojectcode;
        this.optionkind = optionkind;
        this.optionparam = optionparam;
    }
}
