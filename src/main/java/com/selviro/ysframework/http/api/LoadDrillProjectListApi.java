/*
 * Builds the request for BALoadProject that lists projects by type, level and kind for the
 * logged-in account, with the app name and the device model stored in MMKV. Its Bean holds one
 * project from the reply. On first use, two JSON text fields in the Bean become a ProjectParam and
 * a list of ProjectParamBean, and the Bean caches each result.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.Expose;
import com.hjq.http.config.IRequestApi;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:查询训练项目列表api
 */
public final class LoadDrillProjectListApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbaprojectapi/BALoadProject";
    }

    private String defineid = "3011";

    /**
     * 账号
     */
    private String projectaccode;

    /**
     * 项目类型
     */
    private String projecttypeid;

    /**
     * 定制方案
     */
    private String projectlevel;

    /**
     * 训练类型
     */
    private String projectkind;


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


    public LoadDrillProjectListApi(String projectTypeId, String projectLevel, String projectKind) {
        // The account is read from LoginUtils at construction rather than passed in.
        projectaccode = LoginUtils.readUserInfo().getPersonphone();
        this.projecttypeid = projectTypeId;
        this.projectlevel = projectLevel;
        this.projectkind = projectKind;
    }

    public static class Bean {

        /**
         * 方案编号
         */
        public long tbaprojectCode;

        /**
         * 方案排序
         */
        public int tbaprojectSeq;

        /**
         * 训练类型
         */
        public String tbaprojectKind;

        /**
         * 训练类型
         */
        public int tbaprojectTypeid;

        /**
         * 方案等级
         */
        private int tbaprojectLevel;

        /**
         * 自定义参数
         */
        public String tbaprojectParam;

        /**
         * 自定义参数
         */
        private String tbaprojectParamParam;

        public String tbaprojectDesc;

        private String tbaprojectAccode;
        private int tbaprojectAttribute;
        private int tbaprojectChnnel;
        private String tbaprojectDatetime;
        private int tbaprojectIdx;
        private String tbaprojectImagename;
        private String tbaprojectLastdatetime;
        private int tbaprojectTag;

        @Expose(serialize = false, deserialize = false)
        private ProjectParam projectParam;

        @Expose(serialize = false, deserialize = false)
        private List<ProjectParamBean> paramBeanList;

        public ProjectParam getProjectParam() {
            if (projectParam == null) {
                // An empty or null parameter text gives a ProjectParam with null slideshow and
                // projectdesc, without parsing.
                if (TextUtils.isEmpty(tbaprojectParam)) {
                    projectParam = new ProjectParam();
                } else {
                    // Malformed JSON here is not caught, so the exception reaches the caller and
                    // nothing is cached.
                    projectParam = GsonUtils.fromJson(tbaprojectParam, ProjectParam.class);
                }
            }
            return projectParam;
        }

        public List<ProjectParamBean> getParamBean() {
            if (paramBeanList == null) {
                if (TextUtils.isEmpty(tbaprojectParamParam)) {
                    paramBeanList = new ArrayList<>();
                } else {
                    try {
                        // A parse failure is logged and replaced with an empty list. That list is
                        // cached, so the text is not parsed again.
                        paramBeanList = GsonUtils.fromJson(tbaprojectParamParam, GsonUtils.getListType(ProjectParamBean.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        paramBeanList = new ArrayList<>();
                    }
                }
            }
            return paramBeanList;
        }

        /**
         * 是否为自定义项
         */
        public boolean isCustom() {
            // Only level 9 is not custom; any other value, including 0 when the reply lacks the
            // field, counts as custom.
            return tbaprojectLevel != 9;
        }


    }

    public static class ProjectParam {
        /**
         * 轮播图
         */
        public String slideshow;

        /**
         * 项目描述
         */
        public String projectdesc;
    }


}
