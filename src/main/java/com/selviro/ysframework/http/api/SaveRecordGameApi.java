/*
 * Extends the record save request with score fields for game sessions. It posts to the same
 * endpoint with the same defineid as SaveRecordApi, because it overrides neither. The constructor
 * forwards the shared fields to the parent, passes an empty report parameter, then stores the
 * score value, kind and parameter.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

public class SaveRecordGameApi extends SaveRecordApi implements IRequestApi {
    int docmentscorevalue;  //分数
    String  docmentscoreparam;  //纪录参数
    String docmentscorekind;

    /**
     * The arguments put docmentscorekind before docmentscoreparam, the reverse of the field order,
     * so callers must match positions carefully.
     */
    public SaveRecordGameApi(int docmentrecorddocmentidx, String docmentrecordprojectkind, int docmentrecordprojecttypeid, long docmentrecordprojectcode, String docmentrecordprojectdesc, int docmentrecordplannedtime, int docmentrecordusedtime, String docmentrecordbegindate, String docmentrecordbegintime, String docmentrecordenddate, String docmentrecordendtime, long docmentrecordschemecode, long docmentrecordschemestagecode, long docmentrecordschemestageprojectcode, long comparitioncode, boolean docmentrecordstate, long projectplancode, String docmentrecordextparam, String docmentdataparam, String docmentrecordparam, int docmentscorevalue, String docmentscorekind,String docmentscoreparam) {
        // The final argument fixes docmentreportparam to "", so game records never carry a report
        // parameter.
        super(docmentrecorddocmentidx, docmentrecordprojectkind, docmentrecordprojecttypeid, docmentrecordprojectcode, docmentrecordprojectdesc, docmentrecordplannedtime, docmentrecordusedtime, docmentrecordbegindate, docmentrecordbegintime, docmentrecordenddate, docmentrecordendtime, docmentrecordschemecode, docmentrecordschemestagecode, docmentrecordschemestageprojectcode, comparitioncode, docmentrecordstate, projectplancode, docmentrecordextparam, docmentdataparam, docmentrecordparam, "");
        this.docmentscorevalue = docmentscorevalue;
        this.docmentscoreparam = docmentscoreparam;
        this.docmentscorekind = docmentscorekind;
    }

    /**
     * Has no members of its own and reuses the parent's record code field.
     */
    public static class Bean extends SaveRecordApi.Bean{

    }
}
