/*
 * Adds a title, a drill type and a list of ProjectParamBean items to BaseDrillParam. The list is
 * created once, and getProjectParam hands out that same live list.
 */
package com.selviro.ysframework.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EMGDrillParam extends BaseDrillParam implements Serializable {

    /**
     * 项目名称
     */
    private String title;

    /**
     * 训练类型
     */
    private int drillType;

    /**
     * 项目参数
     */
    private final List<ProjectParamBean> projectParam = new ArrayList<>();

    public EMGDrillParam(boolean isScheme) {
        this.isScheme = isScheme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrillType() {
        return drillType;
    }

    public void setDrillType(int drillType) {
        this.drillType = drillType;
    }

    public List<ProjectParamBean> getProjectParam() {
        return projectParam;
    }

    /**
     * The identity check matters: passing in the list this object already holds would otherwise
     * clear it before copying and leave it empty. A null argument just empties the list. Otherwise
     * the elements are copied, so later changes to the argument list do not show up here.
     */
    public void setProjectParam(List<ProjectParamBean> projectParamList) {
        if (projectParamList == projectParam) return;
        projectParam.clear();
        if (projectParamList == null) {
            return;
        }
        projectParam.addAll(projectParamList);
    }

    /**
     * Replaces the contents with this single item, or leaves the list empty when given null.
     */
    public void setProjectParam(ProjectParamBean projectParamBean) {
        projectParam.clear();
        if (projectParamBean == null) {
            return;
        }
        projectParam.add(projectParamBean);
    }

    public void clearProjectParam() {
        projectParam.clear();
    }
}
