/*
 * Describes the registration request to mmk/userapi/ACRegisterPerson. The constructor fills the
 * phone, SMS code and password fields, which are sent with the fixed defineid.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

public final class RegisterApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACRegisterPerson";
    }

    private String defineid = "1001";

    private String userphone;
    private String usersmscode;
    private String userpass;


    public RegisterApi(String userphone, String usersmscode, String userpass) {
        this.userphone = userphone;
        this.usersmscode = usersmscode;
        this.userpass = userpass;
    }
}
