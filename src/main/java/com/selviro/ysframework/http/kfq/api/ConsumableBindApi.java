/*
 * Request to bind a consumable, by barcode, to the current user. EasyHttp sends the phone and
 * barcode fields in the JSON body.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

/**
 * 绑定耗材
 */
public class ConsumableBindApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/dboapi/AppendUserConsumable";
    }

    private final String phone;
    private final String barcode;

    public ConsumableBindApi(String barcode) {
        // The phone is read from stored user info when the request is built, not when it is sent.
        phone = UserSPUtils.readUserInfo(false).getPersonphone();
        this.barcode = barcode;
    }

    public static class Bean extends KfqHttpData {

    }
}
