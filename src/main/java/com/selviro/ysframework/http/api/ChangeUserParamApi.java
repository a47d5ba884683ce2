/*
 * Builds the request for ACSavePerson, holding the phone and userparam string of a UserInfoBean
 * with a fixed defineid.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.UserInfoBean;

/**
 * 修改个人信息
 */
@SuppressWarnings("CanBeFinal")
public final class ChangeUserParamApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACSavePerson";
    }

    private String defineid = "1502";
    private String userphone;
    private String userparam;

    /**
     * Both values are copied here, so later edits to the bean are not sent, and a null bean throws
     * at construction.
     */
    public ChangeUserParamApi(UserInfoBean userInfoBean) {
        this.userphone = userInfoBean.getPersonphone();
        this.userparam = userInfoBean.getUserparam();
    }

}
