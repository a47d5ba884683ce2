/*
 * Builds the login request for "mmk/userapi/ACLogin". The request identifier is chosen from
 * whichever credential is non-empty, checked in this order: SMS code first, then password, then
 * token. If all three are empty, defineid stays null. The constructor also clears the global
 * "token" parameter and records the app and device details.
 */
package com.selviro.ysframework.http.api;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.MyUtils;

public final class LoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACLogin";
    }
    private String defineid;
    private String userphone;
    private String usersmscode;
    private String userpass;
    private String token;
    private String loginsoftname;
    private String loginmodelversion;
    private String loginsoftversion;

    public LoginApi(String userphone,String usersmscode,String userpass,String token) {

        // Removes "token" from the client's global parameters, so this request and any later ones
        // do not carry an earlier session token.
        EasyConfig.getInstance().removeParam("token");

        this.userphone = userphone;

        this.usersmscode = usersmscode;
        this.userpass = userpass;
        this.token = token;

        // 1901: SMS code login, 1902: password login, 1903: token login
        if (!TextUtils.isEmpty(usersmscode)) {
            this.defineid = "1901";
        } else if (!TextUtils.isEmpty(userpass)) {
            this.defineid = "1902";
        } else if (!TextUtils.isEmpty(token)) {
            this.defineid = "1903";
        }



        loginsoftname = MyUtils.getAppName();
        loginsoftversion = AppUtils.getAppVersionName();
        // Example format: brand, model, Android release and ROM version joined by single spaces.
        loginmodelversion = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + RomUtils.getRomInfo().getVersion();
    }
}
