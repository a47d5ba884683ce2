/*
 * Request to cancel the kfq stage setting. The user index is taken from the stored kfq login when
 * the request object is built, not when it is sent.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;

/**
 * kfq阶段设置取消的接口
 */
public final class KfqCancelStageApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/kfqapi/CancelProjectStage";
    }

    private int useridx = UserSPUtils.readKfqUserId();

    public static class Bean extends KfqHttpData implements Serializable {

    }
}
