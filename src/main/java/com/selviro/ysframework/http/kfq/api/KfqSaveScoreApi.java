/*
 * Defines a request that saves a score value for one project code and stage, together with the
 * user id captured at creation. All three values are fixed by the constructor, and the empty Bean
 * response adds nothing to KfqHttpData.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;

public final class KfqSaveScoreApi extends KfqRequestServer {

    private int useridx = UserSPUtils.readKfqUserId();

    private String  projectcode;

    private int  stageindex;

    private int  value;

    @Override
    public String getApi() {
        return "/kfqapi/SetScore";
    }

    /**
     * No range or null check is made, so a negative value or a null projectcode is stored
     * unchanged.
     */
    public KfqSaveScoreApi(String projectcode,int stageindex,int value) {
        this.projectcode = projectcode;
        this.stageindex = stageindex;
        this.value = value;
    }

    public static class Bean extends KfqHttpData implements Serializable{

    }
}
