/*
 * Home screen data. The strings and the target list start empty, so they stay non-null unless
 * overwritten, while the Integer counts start null.
 */
package com.taltavel.ck.http.api;

import java.util.ArrayList;

/**
 * 首页api模型
 */
public class RSApiHome {
    public String nickName = "";
    public String headPic = "";
    public Integer recordNum;
    public String lastAssessGrade = "";
    public Integer schemeNum;
    public Integer clockInNum;
    public ArrayList<RSTodaytargetlistModel> todayTargetList = new ArrayList<>();
}
