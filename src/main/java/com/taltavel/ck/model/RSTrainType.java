/*
 * Bean for one training project type: codes, names, template, image list, description and a
 * selection flag, all private and reached only through plain getter and setter pairs with no
 * checks.
 */
package com.taltavel.ck.model;

import java.util.List;

public class RSTrainType {

    private String typeId;
    private String projectName;
    private String projectCode;
    /**
     * Primitive int, so it reads 0 when unset, unlike the Long of the same name in RSTrainModel;
     * passing a null Long from there into setTbaprojectCode would throw on unboxing.
     */
    private int tbaprojectCode;
    private String projectTypeId;
    private String drillName;
    private String templateName;
    private List<Integer> trainingImages;
    private String trainingDescription;
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public int getTbaprojectCode() {
        return tbaprojectCode;
    }

    public void setTbaprojectCode(int tbaprojectCode) {
        this.tbaprojectCode = tbaprojectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDrillName() {
        return drillName;
    }

    public void setDrillName(String drillName) {
        this.drillName = drillName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setTrainingImages runs; callers
     * that modify it change this object.
     */
    public List<Integer> getTrainingImages() {
        return trainingImages;
    }

    /**
     * Stores the given reference as is; later changes to that list show through getTrainingImages.
     */
    public void setTrainingImages(List<Integer> trainingImages) {
        this.trainingImages = trainingImages;
    }

    public String getTrainingDescription() {
        return trainingDescription;
    }

    public void setTrainingDescription(String trainingDescription) {
        this.trainingDescription = trainingDescription;
    }
}
