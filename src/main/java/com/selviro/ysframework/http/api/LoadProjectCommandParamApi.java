/*
 * Requests project parameters from the same endpoint as LoadProjectParamApi and reuses its Bean.
 * It uses command code "3022" when only a project type is given and "3023" when a project code is
 * also given.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.tencent.mmkv.MMKV;

/**
 * description: 加载项目参数
 */
public final class LoadProjectCommandParamApi implements IRequestApi {

    public static class Bean extends LoadProjectParamApi.Bean {}

    @Override
    public String getApi() {
        return "mmk/tbaprojectapi/BALoadProjectParam";
    }

    private final String softname = "sdk_android";

    /** 命令码 */
    private String defineid;

    /** 项目编码（选传）*/
    private String projectaccode;

    /** 项目类型编码*/
    private long projecttypeid;

    /**
     * The value is read from the default MMKV store under "deviceType" when the object is built,
     * so MMKV must already be initialized at that point.
     */
    private final String devicemodel = MMKV.defaultMMKV().decodeString("deviceType");

    public LoadProjectCommandParamApi(String projecttype) {
        this.defineid = "3022";
        // Long.valueOf throws NumberFormatException for a null or non-numeric type string.
        this.projecttypeid = Long.valueOf(projecttype);
    }

    public LoadProjectCommandParamApi(String projectaccode, String projecttype) {
        this.defineid = "3023";
        this.projectaccode = projectaccode;
        this.projecttypeid = Long.valueOf(projecttype);
    }
}
