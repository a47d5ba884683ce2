/*
 * Defines a request that records a project stage for the current user and derives a day count from
 * the project code. The constructor fixes both values, getTotalday exposes the count to callers,
 * and the empty Bean response adds nothing to KfqHttpData.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;

public final class KfqSaveStageApi extends KfqRequestServer {

    private int useridx = UserSPUtils.readKfqUserId();

    private String projectcode;

    private int totalday;

    @Override
    public String getApi() {
        return "/kfqapi/SetProjectStage";
    }

    public int getTotalday() {
        return totalday;
    }

    public KfqSaveStageApi(String projectcode) {
        this.projectcode = projectcode;
        // The codes map "B4" to 28, "B5" to 38 and "B6" to 48, and any other code gives 0. equals
        // is called on projectcode itself, so a null code throws a NullPointerException from the
        // constructor.
        this.totalday = projectcode.equals("B4") ? 28 : projectcode.equals("B5") ? 38 : projectcode.equals("B6") ? 48 : 0;
    }

    public static class Bean extends KfqHttpData implements Serializable{

    }
}
