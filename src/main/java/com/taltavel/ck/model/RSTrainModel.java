/*
 * Mutable training entry that groups RSTrainType projects with plan time, mode and selection
 * state; projects starts empty, not null, unless reassigned.
 */
package com.taltavel.ck.model;

import java.util.ArrayList;

public class RSTrainModel {

    public long heightId;
    public Long tbaprojectCode;
    public String projectCode;
    public String projectTypeId;
    public String typeId;
    public String drillName;
    public String templateName;
    public ArrayList<RSTrainType> projects = new ArrayList<>();
    public boolean isSelect;
    public Integer groupDrillId;
    public int planTime;
    public int modeid;
}
