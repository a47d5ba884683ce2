/*
 * Builds the request for the ACCancelPerson endpoint, holding a fixed defineid with the phone and
 * SMS code given to the constructor.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 注销账号
 */
public final class CancelAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACCancelPerson";
    }

    private String defineid = "1101";
    private String userphone;
    private String usersmscode;

    public CancelAccountApi(String phone, String code) {
        this.userphone = phone;
        this.usersmscode = code;
    }
}
