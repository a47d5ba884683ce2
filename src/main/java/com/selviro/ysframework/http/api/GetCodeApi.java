/*
 * Builds the request for sendPhoneSms, holding a send type and a phone number plus the app's name
 * and version name, with a fixed defineid.
 */
package com.selviro.ysframework.http.api;

import com.blankj.utilcode.util.AppUtils;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.MyUtils;

/**
 * 获取验证码api
 */
@SuppressWarnings("CanBeFinal")
public final class GetCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/sendPhoneSms";
    }

    private String defineid = "10";
    private int devicesoftsendtype;
    private String userphone;
    private String devicesoftname;
    private String devicesoftversion;

    /**
     * Leaves the send type at 0 and the phone, app name and version null.
     */
    public GetCodeApi() {
    }

    public GetCodeApi(int devicesoftsendtype, String userphone) {
        this.devicesoftsendtype = devicesoftsendtype;
        this.userphone = userphone;
        this.devicesoftname = MyUtils.getAppName();
        this.devicesoftversion = AppUtils.getAppVersionName();
    }
}
