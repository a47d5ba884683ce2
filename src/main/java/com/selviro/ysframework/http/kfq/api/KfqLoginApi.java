/*
 * Login request for the kfq service, keyed by the phone from stored user info. The reply's useridx
 * is the index that KfqHttpUtils stores.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.LoginUtils;

/**
 * KFQ训练登录的接口
 */
public final class KfqLoginApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/kfqapi/AppLogin";
    }

    private String phone = LoginUtils.readUserInfo().getPersonphone();

    public static class Bean extends KfqHttpData {
        /**
         * Package-private with accessors. The JSON parser fills it by field name.
         */
        int useridx;

        public int getUseridx() {
            return useridx;
        }

        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }
    }

}
