/*
 * Builds the request for ACChangePhone: the constructor sets the current phone, the new phone and
 * an SMS code once, and they travel with a fixed defineid.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改手机号api
 */
@SuppressWarnings("CanBeFinal")
public final class ChangePhoneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACChangePhone";
    }

    private String defineid = "1301";
    private String userphone;
    private String usernewphone;
    private String usersmscode;

    public ChangePhoneApi(String phone, String newPhone, String code) {
        this.userphone = phone;
        this.usernewphone = newPhone;
        this.usersmscode = code;
    }
}
