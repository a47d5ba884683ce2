/*
 * Describes the request to mmk/comparitionapi/FrontCancelUser, carrying two uuids and the stored
 * user's phone.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.UserSPUtils;

public class UnBindHospitalApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/comparitionapi/FrontCancelUser";
    }

    private String defineid = "4802";
    /**
     * Filled at construction from UserSPUtils.readUserInfo(true), so it reflects the stored user
     * at that moment rather than any constructor argument.
     */
    private String phone = UserSPUtils.readUserInfo(true).getPersonphone();

    private String hospitaluuid;
    private String parnteruuid;

    public UnBindHospitalApi(String hospitaluuid, String parnteruuid) {
        this.hospitaluuid = hospitaluuid;
        this.parnteruuid = parnteruuid;
    }
}
