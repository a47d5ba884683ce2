/*
 * Holds one sub-option's label and whether it is shown as checked.
 */
package com.taltavel.fhr.setting;

public class SettingSubModel {
    public String title;
    public boolean hasSelected ;

    public SettingSubModel(String title, boolean hasSelected){
        this.title = title;
        this.hasSelected = hasSelected;
    }
}
