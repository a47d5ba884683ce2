/*
 * Builds the request for the ACSetPassword endpoint: the constructor stores the phone, the new
 * password and the SMS code beside a fixed defineid, and getApi gives the path.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改密码api
 */
public final class ChangePasswordApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACSetPassword";
    }

    private String defineid = "1201";
    private String userphone;
    private String userpass;
    private String usersmscode;

    public ChangePasswordApi(String phone, String pass, String code) {
        this.userphone = phone;
        this.userpass = pass;
        this.usersmscode = code;
    }
}
