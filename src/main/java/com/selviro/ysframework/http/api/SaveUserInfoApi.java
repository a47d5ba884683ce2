/*
 * Describes the request that saves the user's profile to mmk/userapi/ACSavePerson. The constructor
 * copies seven values from a UserInfoBean into the request fields. The bean therefore cannot be
 * null, and changes made to it afterwards are not reflected in the request.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.UserInfoBean;

public final class SaveUserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/userapi/ACSavePerson";
    }

    private String defineid = "1501";

    private String personphone; // 电话
    private String personsex;  //性别
    private String personage;
    private String usernick;  // 昵称
    private String userimagename;
    private int docmentidx; //文档ID
    private String docmentparam; //文档参数

    public SaveUserInfoApi(UserInfoBean userInfoBean) {
        this.personphone = userInfoBean.getPersonphone();
        this.personsex = userInfoBean.getPersonsex();
        this.personage = userInfoBean.getPersonage();
        this.usernick = userInfoBean.getUsernick();
        this.userimagename = userInfoBean.getUserimagename();
        this.docmentidx = userInfoBean.getDocmentidx();
        this.docmentparam = userInfoBean.getDocmentparam();
    }
}
