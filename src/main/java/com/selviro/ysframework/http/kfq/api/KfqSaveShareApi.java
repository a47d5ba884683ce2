/*
 * Defines a request that records a share for a stage and project code. Besides those two values it
 * holds a type, a URL-encoded parameter string and the user id read when the instance is created.
 * Its Bean response carries a prizecode string on top of KfqHttpData.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;
import java.net.URLEncoder;

public final class KfqSaveShareApi extends KfqRequestServer {

    public KfqSaveShareApi(int stageidx,String projectcode,String type,String param) {
        this.stageidx = stageidx;
        this.projectcode = projectcode;
        this.type = type;
        try{
            // The param is percent-encoded as UTF-8, so "a b" becomes "a+b". A failure, including
            // a NullPointerException for a null param, is printed and leaves this.param null.
            this.param = URLEncoder.encode (param, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The initialiser runs before the constructor body.
     */
    private int useridx = UserSPUtils.readKfqUserId();

    private int stageidx;

    private String  projectcode;

    private String  type;

    private String param;

    @Override
    public String getApi() {
        return "/kfqapi/SetShareRecord";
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
