/*
 * Request for the consumables tied to the current user's phone, which is read from stored user
 * info at construction.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.util.List;

/**
 * 耗材列表
 */
public class ConsumableListApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/dboapi/LoadUserConsumable";
    }

    private final String phone;

    public ConsumableListApi() {
        phone = UserSPUtils.readUserInfo(false).getPersonphone();
    }

    public static class Bean extends KfqHttpData {
        /**
         * Each row is a list of untyped values, so numbers and strings keep whatever types the
         * JSON parser gives them.
         */
        public List<List<Object>> data;
    }
}
