/*
 * Holds one EMG assessment report as public String fields, one for each measured value or grade,
 * and renders them as a labelled multi-line text block. Every value is kept as text, so nothing
 * here parses or range-checks it. toString joins each field as it is and prints "null" for any
 * field left unset.
 */
package com.taltavel.ck.ui.common.bean;

/**
 * description：肌电评估的评分bean
 */
public class RSApiEmgAssessReportBean {

    public String rrlvwb;// 测试前等级
    /**
     * wbbavgv and wbbcvv are printed by toString as the pre-test baseline mean and coefficient of
     * variation.
     */
    public String wbbavgv;
    public String wbbcvv;

    public String rrlvfs;// 快速收缩阶段等级
    public String fssmav; //快收 最大值
    public String fsrrtv;// 快速收缩放松时间

    public String rrlvss;// 紧张收缩阶段等级
    public String sssavgv;//慢收 平均值

    public String ssrrtv;//紧张收缩放松时间
    public String rrlvwa;// 后测试等级
    /**
     * wabavgv and wabcvv are printed as the post-test baseline mean and coefficient of variation.
     */
    public String wabavgv;
    public String wabcvv;

    public String ciifpv;// 疲劳度  Ⅱ类肌纤维
    public String rrlvci; //I类肌纤维等级

    public String cifpv;// 疲劳度  I类肌纤维
    public String rrlvcii; //Ⅱ类肌纤维等级


    public String rrlv;// 综合等级
    public String rrtext;// 综合评价

    public String teav;// 腹肌参与度
    public String rrlvt;// 腹肌参与度等级
    public String esecvv;//耐受测试  变异系数
    public String eseavgv;//耐受测试


    public String ssscvv;//慢收 变异系数
    public String rrlves;// 耐力收缩等级


    @Override
    public String toString() {
        // Lines follow the test phases, not the order the fields are declared in, so a new field
        // must also be placed in this string. The abdominal-participation grade rrlvt is printed
        // among the endurance lines.
        return "肌电评估报告{\n" +
                "\t前静息阶段.测试前基线.平均值= " + wbbavgv +'\n'+
                "\t前静息阶段. 测试前基线. 变异系数= " + wbbcvv +'\n'+
                "\t前静息阶段.等级= " + rrlvwb +'\n'+
                "\t快速收缩阶段. 快速收缩. 最大值= " + fssmav +'\n'+
                "\t快速收缩阶段. 放松. 放松时间= "+ fsrrtv +'\n'+
                "\t快速收缩阶段.等级= " + rrlvfs +'\n'+
                "\t紧张收缩阶段. 收缩. 平均值= "+ sssavgv + '\n'+
                "\t紧张收缩阶段. 收缩. 变异系数= " + ssscvv +'\n'+
                "\t紧张收缩阶段. 放松. 放松时间= " + ssrrtv +'\n'+
                "\t紧张收缩阶段.等级= " + rrlvss +'\n'+
                "\t后静息阶段. 测试后基线. 平均值= " + wabavgv +'\n'+
                "\t后静息阶段. 测试后基线. 变异系数= " + wabcvv +'\n'+
                "\t后静息阶段.等级= " + rrlvwa +'\n'+
                "\t疲劳度.Ⅰ类肌纤维= " + cifpv+ '\n'+
                "\t疲劳度.I类肌纤维.等级= " + rrlvci +'\n'+
                "\t疲劳度.Ⅱ类肌纤维= " + ciifpv +'\n'+
                "\t疲劳度.Ⅱ类肌纤维.等级= " + rrlvcii +'\n'+
                "\t腹肌参与度= " + teav +'\n'+
                "\t耐力收缩阶段.耐受测试.平均值= " + eseavgv +'\n'+
                "\t耐力收缩阶段.耐受测试.变异系数= " + esecvv +'\n'+
                "\t腹肌参与度.等级= " + rrlvt +'\n'+
                "\t耐力收缩阶段.等级= " + rrlves +'\n'+

                "\t综合等级= " + rrlv +'\n'+
                "\t综合评价= " + rrtext  +'\n'+
                "}";
    }
}
