/*
 * Requests the current user's records for one project type ID on one date, using the shared record
 * endpoint with its own defineid. The user index is read from LoginUtils when the object is built.
 * Replies reuse the project-code record Bean.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;

public final class LoadRecordListDataByProjectTypeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "mmk/recordapi/BILoadDocmentRecord";
    }


    private String defineid = "2111";
    private int docmentrecorddocmentidx;
    private String docmentrecorddatetime;
    private int docmentrecordprojecttypeid;

    // the first argument is accepted but not sent
    public LoadRecordListDataByProjectTypeApi(String projectdesc, int docmentrecordprojecttypeid, String docmentrecorddatetime) {
        this.docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();
        this.docmentrecorddatetime = docmentrecorddatetime;
        this.docmentrecordprojecttypeid = docmentrecordprojecttypeid;
    }

    public static class Bean extends LoadRecordListDataByProjectCodeApi.Bean {

    }
}
