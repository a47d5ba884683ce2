/*
 * Builds the request that registers a person with a hospital identifier, a partner identifier and
 * a phone number. App name, app version and a device description are captured in field
 * initializers when the object is created.
 */
package com.selviro.ysframework.http.api;

import android.os.Build;

import com.blankj.utilcode.util.RomUtils;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.MyUtils;

public class LoginHospitalApi implements IRequestApi {
    @Override
    public String getApi() {
        return "mmk/userapi/YbnACRegisterPerson ";
    }


    private final String defineid = "1002"; //接口编号
    private String userphone; //用户手机号码
    private String hospitaluuid; //医院唯一标识
    private String parnteruuid; //合作方标识
    private final String loginsoftname = MyUtils.getAppName();//软件名称
    private final String loginsoftversion = AppConfig.getVersionName();//软件版本
    /**
     * Same device description format as LoginApi: brand, model, Android release and ROM version,
     * separated by spaces.
     */
    private final String loginmodelversion = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + RomUtils.getRomInfo().getVersion();//手机型号



    /**
     * Note that the argument order (hospital, partner, phone) differs from the field order.
     */
    public LoginHospitalApi(String hospitaluuid, String parnteruuid, String userphone) {
        this.userphone = userphone;
        this.hospitaluuid = hospitaluuid;
        this.parnteruuid = parnteruuid;

    }

}
