/*
 * Describes a request for per-project record counts for one user across a list of training type
 * IDs. The caller supplies the account code and index instead of having them read from LoginUtils.
 * Each reply item is a Bean with public fields.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

public final class LoadRecordListCountApi implements IRequestApi {
    @Override
    public String getApi() {
        return "mmk/recordapi/WLGetProject";
    }


    private final String defineid = "101001";

    private String projectaccode;  //用户账号    是    字符
    private int projectdocmentidx; //用户idx    是    整型
    /**
     * Only the list reference is stored, so a null or empty list is sent as it is, and later
     * changes to the caller's list also change this request.
     */
    private List<Integer> projecttypeid;   //训练类型ID 是

    public LoadRecordListCountApi(String projectaccode, int projectdocmentidx,
                                  List<Integer> projecttypeid) {
        this.projectaccode = projectaccode;
        this.projectdocmentidx = projectdocmentidx;
        this.projecttypeid = projecttypeid;
    }

    public static class Bean implements Serializable {

        /**
         * twlproject_projecttypeid : 0
         * twlproject_projectcode : 0
         * twlproject_count : 0
         * twlproject_BT_count : 0
         * twlproject_FN_count : 0
         */

        public String tbaprojectdesc;
        public int twlprojectProjecttypeid;
        public long twlprojectProjectcode;
        public int twlprojectCount;
        public int twlprojectBTCount;
        public int twlprojectFNCount;

        public Bean() {
        }

        /**
         * Builds an item locally; the type ID and the BT and FN counts stay at 0.
         */
        public Bean(String tbaprojectdesc, long twlprojectProjectcode, int twlprojectCount) {
            this.tbaprojectdesc = tbaprojectdesc;
            this.twlprojectProjectcode = twlprojectProjectcode;
            this.twlprojectCount = twlprojectCount;
        }
    }
}
