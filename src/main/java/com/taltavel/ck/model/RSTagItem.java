/*
 * Data holder for one selectable tag: a required title, optional colors, font and corner radius
 * for the normal and selected states, plus drill and project fields and a selection flag.
 */
package com.taltavel.ck.model;

import java.util.Objects;

public class RSTagItem {

    // 必选项
    public String title;

    // 可选项
    public String textColor;
    public String backgroundColor;
    public String font;
    public String typeId;
    public String projectTypeId;
    public double cornerRadius;
    public String selectedTextColor;
    public String selectedBackgroundColor;
    public Objects userInfo;

    public String projectCode;
    public String projectName;
    public String drillName;
    public String templateName;

    public boolean isSelect;

    public Integer groupDrillId;

    public RSTagItem(){}

    public static RSTagItem tagWithTitle(String title) {
        return tagWithTitle(title, null);
    }

    /**
     * Sets only title and userInfo; every other field keeps its default of null, 0.0 or false.
     */
    public static RSTagItem tagWithTitle(String title, Objects userInfo) {
        RSTagItem tagItem = new RSTagItem();
        tagItem.title = title;
        tagItem.userInfo = userInfo;
        return tagItem;
    }

}
