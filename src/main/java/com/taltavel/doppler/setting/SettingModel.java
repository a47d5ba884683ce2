/*
 * Holds one setting group: its title, open and switch flags, and ordered sub-options.
 */
package com.taltavel.doppler.setting;

import java.util.ArrayList;

public class SettingModel {

    public String title;
    public boolean hasOpen;
    public boolean isSwitch;
    public boolean isSelected;
    public ArrayList<SettingSubModel> subModels = new ArrayList<>();
}
