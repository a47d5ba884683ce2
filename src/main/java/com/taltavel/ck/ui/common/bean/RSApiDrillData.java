/*
 * Pairs a drill's data bean with its assessment report bean.
 */
package com.taltavel.ck.ui.common.bean;

public class RSApiDrillData {
    public RSDrillData dataparam;
    public RSApiEmgAssessReportBean reportparam;
}
