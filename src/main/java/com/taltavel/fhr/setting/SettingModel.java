/*
 * Holds one settings row's title, its sub-options, and flags for expansion, switch mode and arrow
 * style.
 */
package com.taltavel.fhr.setting;

import java.util.ArrayList;

public class SettingModel {
    public String title;
    public ArrayList<SettingSubModel> subModels = new ArrayList<>();
    public boolean hasOpen ;
    public boolean isItem;
    public boolean isSelected;
    public int indexRow;
    public boolean isSwitch;
}
