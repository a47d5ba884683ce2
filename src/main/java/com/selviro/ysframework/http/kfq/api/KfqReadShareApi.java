/*
 * Defines a request to the share-gift endpoint that holds only the current user id, captured at
 * construction. Its Bean response adds a single prizecode string to KfqHttpData; the string is
 * null until setPrizecode is called.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;

public final class KfqReadShareApi extends KfqRequestServer {

    private int useridx = UserSPUtils.readKfqUserId();

    @Override
    public String getApi() {
        return "/kfqapi/GetShareGift";
    }

    public static class Bean extends KfqHttpData implements Serializable {

        private String prizecode;

        public String getPrizecode() {
            return prizecode;
        }

        public void setPrizecode(String prizecode) {
            this.prizecode = prizecode;
        }
    }
}
