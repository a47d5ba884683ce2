/*
 * One selectable sub-option: its display text and whether it is selected.
 */
package com.taltavel.doppler.setting;

public class SettingSubModel {

    public String title;
    public boolean hasSelected;

    public SettingSubModel(String title, boolean selected) {
        this.title = title;
        this.hasSelected = selected;
    }
}
