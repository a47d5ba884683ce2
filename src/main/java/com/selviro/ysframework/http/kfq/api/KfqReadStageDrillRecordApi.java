/*
 * Defines a request to the same project-record endpoint as KfqReadRecordApi, but with no
 * constructor arguments: the only values it holds are the user id, read at creation, and a project
 * kind fixed to "BP". Its response differs too: a single flat record with package-private fields
 * instead of a list of entries.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;

public final class KfqReadStageDrillRecordApi extends KfqRequestServer {

    private int useridx = UserSPUtils.readKfqUserId();
    /**
     * The kind is hard-coded, and no constructor or setter replaces it, so every instance asks for
     * "BP" records.
     */
    private String projectkind = "BP";

    @Override
    public String getApi() {
        return "/kfqapi/GetProjectRecord";
    }

    /**
     * Unlike KfqReadRecordApi.Bean, this holds one record directly rather than a list; totalday is
     * a String here, while KfqSaveStageApi computes it as an int.
     */
    public static class Bean extends KfqHttpData implements Serializable {

        /**
         * The fixed serialVersionUID keeps serialized Bean instances compatible as long as the
         * field layout is changed in a compatible way.
         */
        private static final long serialVersionUID = -4088311873497017165L;

        int idx;


        String projectcode;

        String totalday;

        long date;

        int time;

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public String getProjectcode() {
            return projectcode;
        }

        public void setProjectcode(String projectcode) {
            this.projectcode = projectcode;
        }

        public String getTotalday() {
            return totalday;
        }

        public void setTotalday(String totalday) {
            this.totalday = totalday;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }


    }
}
