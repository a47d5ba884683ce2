/*
 * Builds the request for BALoadProject that loads one project by code. It also holds the account,
 * the app name and the device model stored in MMKV under "deviceType", read when the object is
 * built.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.other.MyUtils;

/**
 * 功能描述:查询训练项目详情api
 */
public final class LoadDrillProjectApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbaprojectapi/BALoadProject";
    }

    private String defineid = "3012";

    /**
     * 账号
     */
    private String projectaccode;

    /**
     * 项目类型
     */
    private String projecttypeid;

    /**
     * 项目编号
     */
    private long projectcode;

    /**
     * 软件名称
     */
    @SuppressWarnings("CanBeFinal")
    private final String softname = MyUtils.getAppName();

    /**
     * 设备型号
     */
    @SuppressWarnings("CanBeFinal")
    private final String devicemodel = MMKV.defaultMMKV().decodeString("deviceType");


    public LoadDrillProjectApi(String projectAccode, long projectCode) {
        projectaccode = projectAccode;
        // 该编号按类型查询,而不是按项目编号查询
        if (projectCode == 374946424514674688L) {
            defineid = "3011";
            projecttypeid = "1001";
        } else {
            projectcode = projectCode;
        }
    }


    /**
     * Shares every field and lazy parser of LoadDrillProjectListApi.Bean.
     */
    public static class Bean extends LoadDrillProjectListApi.Bean {

    }


}
