/*
 * Request to remove a consumable, by barcode, from the current user. It sends the same phone and
 * barcode fields as the bind request.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

/**
 * 取消绑定耗材
 */
public class ConsumableUnBindApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/dboapi/DeleteUserConsumable";
    }

    private final String phone;
    private final String barcode;

    public ConsumableUnBindApi(String barcode) {
        // The phone comes from stored user info when the request is built.
        phone = UserSPUtils.readUserInfo(false).getPersonphone();
        this.barcode = barcode;
    }

    public static class Bean extends KfqHttpData {

    }
}
