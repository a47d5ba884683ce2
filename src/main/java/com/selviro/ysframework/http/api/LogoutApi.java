/*
 * Describes the logout request to mmk/userapi/ACExit, sending the fixed defineid together with the
 * phone number passed to the constructor.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

public final class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACExit";
    }

    private String defineid = "1401";

    private String userphone;



    public LogoutApi(String userphone) {
        this.userphone = userphone;
    }
}
