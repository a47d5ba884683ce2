/*
 * Builds the request for the FrontSetUser endpoint. getApi supplies the path, and the fields hold
 * a fixed defineid, the stored user's phone and the hospital and partner uuids passed to the
 * constructor.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.UserSPUtils;

/**
 * 功能描述:绑定诊所api
 */
public class BindHospitalApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/comparitionapi/FrontSetUser";
    }

    private String defineid = "4801";
    /**
     * Read from UserSPUtils once, when the object is built, so the request carries the phone
     * stored at that moment.
     */
    private String phone = UserSPUtils.readUserInfo(true).getPersonphone();

    /**
     * 诊所uuid
     */
    private String hospitaluuid;


    private String parnteruuid;


    public BindHospitalApi(String hospitaluuid, String parnteruuid) {
        this.hospitaluuid = hospitaluuid;
        this.parnteruuid = parnteruuid;
    }

    public static class Bean {

    }

}
