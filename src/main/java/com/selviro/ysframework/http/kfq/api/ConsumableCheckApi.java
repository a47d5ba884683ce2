/*
 * Request for one consumable's details by barcode. The reply Bean carries a date time, a name and
 * a count, and is Serializable.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;

import java.io.Serializable;

/**
 * 请求耗材信息
 */
public class ConsumableCheckApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/dboapi/CheckConsumable";
    }

    private final String barcode;

    public ConsumableCheckApi(String barcode) {
        // The barcode is the only request-specific field sent in the body.
        this.barcode = barcode;
    }

    public static class Bean extends KfqHttpData implements Serializable {
        public String dateTime;
        public String name;
        public int count;
    }
}
