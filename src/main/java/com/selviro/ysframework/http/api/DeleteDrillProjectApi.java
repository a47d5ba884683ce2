/*
 * Builds the request for BADeleteProject, holding the project code given to the constructor plus
 * the logged-in user's phone as projectaccode.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;

/**
 * 功能描述:删除训练项目api
 */
public final class DeleteDrillProjectApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbaprojectapi/BADeleteProject";
    }

    private String defineid = "3091";
    /**
     * Read from LoginUtils when the object is built.
     */
    private String projectaccode = LoginUtils.readUserInfo().getPersonphone();
    private long projectcode;

    public DeleteDrillProjectApi(long projectcode) {
        this.projectcode = projectcode;
    }
}
