/*
 * Requests the parameter list of one project by its code, using command code "3021". It also
 * defines the Bean that turns the returned JSON parameter string into a list of ProjectParamBean.
 * The list is parsed once, on first access, and then cached in the Bean.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.ProjectParamBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 加载项目参数
 */
public final class LoadProjectParamApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbaprojectapi/BALoadProjectParam";
    }

    /** 命令码 */
    private final String defineid;

    /** 项目编码 */
    private final long projectparamprojectcode;

    public LoadProjectParamApi(long projectparamprojectcode) {
        this.defineid = "3021";
        this.projectparamprojectcode = projectparamprojectcode;
    }

    public static class Bean implements Serializable {

        /** 项目编码 */
        private long projectcode;

        /** 项目参数 */
        private String projectparamparam;

        /** 项目描述 */
        private String projectdesc;

        /**
         * Stays null until getProjectParamList fills it. There is no setter for the source string,
         * so the cached list always reflects the first parse.
         */
        private List<ProjectParamBean> projectParamList;

        public String getProjectdesc() {
            return projectdesc;
        }

        public void setProjectdesc(String projectdesc) {
            this.projectdesc = projectdesc;
        }

        public long getProjectcode() {
            return projectcode;
        }

        public void setProjectcode(long projectcode) {
            this.projectcode = projectcode;
        }

        /**
         * Bad input does not throw here. An empty or null string gives an empty list, and a parse
         * failure prints the stack trace and also gives an empty list. Either way the result is
         * cached, so later calls return the same list instance.
         */
        public List<ProjectParamBean> getProjectParamList() {
            if (projectParamList == null) {
                if (TextUtils.isEmpty(projectparamparam)) {
                    projectParamList = new ArrayList<>();
                } else {
                    try {
                        projectParamList = GsonUtils.fromJson(projectparamparam, GsonUtils.getListType(ProjectParamBean.class));
                    } catch (Exception e) {
                        projectParamList = new ArrayList<>();
                        e.printStackTrace();
                    }
                }
            }
            return projectParamList;
        }
    }
}
