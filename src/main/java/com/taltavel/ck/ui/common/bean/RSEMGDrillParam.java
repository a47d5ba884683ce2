/*
 * Extends the base drill parameters with a title, a drill type, a training model and a
 * project-parameter list owned by this object.
 */
package com.taltavel.ck.ui.common.bean;

import com.taltavel.ck.model.RSTrainModel;

import java.util.ArrayList;
import java.util.List;

public class RSEMGDrillParam extends RSBaseDrillParam {

    /**
     * Sets only isScheme; every other field keeps its default.
     */
    public RSEMGDrillParam(boolean isScheme) {
        this.isScheme = isScheme;
    }

    public RSEMGDrillParam() {

    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 运动处方类型(1.收缩模式,2跟随模式,3逐渐模式 4:RSCurvePrescriptionEMG0(盆底)
     */
    private int drillType;

    public int getDrillType() {
        return drillType;
    }

    public void setDrillType(int drillType) {
        this.drillType = drillType;
    }

    public RSTrainModel trainModel;// 存储训练模式与其相应参数

    /**
     * Returns the internal list itself, so changes made by callers affect this object.
     */
    public List<RSProjectParamBean> getProjectParam() {
        return projectParam;
    }

    /**
     * Copies the input before clearing, so passing this object's own list from getProjectParam
     * keeps its entries instead of emptying them; null leaves the list empty.
     */
    public void setProjectParam(List<RSProjectParamBean> list) {
        List<RSProjectParamBean> copy = list == null ? null : new ArrayList<>(list);
        projectParam.clear();
        if (copy != null) {
            projectParam.addAll(copy);
        }
    }

    /**
     * Replaces the whole list with a single entry, or empties it when given null.
     */
    public void setProjectParam(RSProjectParamBean projectParam) {
        this.projectParam.clear();
        if (projectParam != null) {
            this.projectParam.add(projectParam);
        }
    }

    private final List<RSProjectParamBean> projectParam = new ArrayList<>();

    public void clearProjectParam() {
        this.projectParam.clear();
    }

}
