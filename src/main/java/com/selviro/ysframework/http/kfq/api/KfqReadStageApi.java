/*
 * Request for the training stage stored for the cached kfq user, answered with a Bean holding the
 * project code and the total days.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;

/**
 * kfq阶段设置读取的接口
 */
public final class KfqReadStageApi extends KfqRequestServer {

    /**
     * The stage saved for the cached kfq user; an empty project code means none is saved.
     */
    @Override
    public String getApi() {
        return "/kfqapi/GetProjectStage";
    }

    /**
     * Read from saved preferences when the request object is created, so a later change of user
     * needs a new request.
     */
    private int useridx = UserSPUtils.readKfqUserId();

    /**
     * Answer type that adds the stage fields to the shared code and msg.
     */
    public static class Bean extends KfqHttpData implements Serializable {

        /** 阶段项目 B4、B5、B6 */
        private String projectcode;
        /** 阶段总天数 */
        private int totalday;

        public String getProjectcode() {
            return projectcode;
        }

        public void setProjectcode(String projectcode) {
            this.projectcode = projectcode;
        }

        public int getTotalday() {
            return totalday;
        }

        public void setTotalday(int totalday) {
            this.totalday = totalday;
        }
    }
}
