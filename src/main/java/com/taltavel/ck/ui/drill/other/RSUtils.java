/*
 * Serves as a static catalogue for pelvic-floor training: it builds the lists of RSTrainModel and
 * RSTrainType entries shown for each project category, and maps a drill type id to a view code, a
 * category string and a DrillType. It also turns raw sound resource ids into Chinese prompt text
 * and formats a duration in seconds as minutes. A category id such as "5000" or "3000" goes into
 * getTrainList. The typeId strings on the models it returns are the ids that drillView,
 * drillProjectType and dskDrillType later compare against. The only outside state read is the
 * software version held by the RSBleUtils singleton at the moment getTrainList runs.
 */
package com.taltavel.ck.ui.drill.other;

import com.elnovo.yixiaozu.R;
import com.taltavel.ck.model.RSTrainModel;
import com.taltavel.ck.model.RSTrainType;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.RSBleUtils;

import java.util.ArrayList;

public class RSUtils {
    /**
     * Type ids of the biofeedback, continence and trigger sub-projects. emgBiofeedbacktraining,
     * urinaryControltraining and getTrainList store them, while drillView and dskDrillType compare
     * against the same digits written as literals.
     */
    public static final String RS_3201 = "3201";    //快肌 --- 无横版视图
    public static final String RS_3202 = "3202";    //慢肌 --- 无横版视图
    public static final String RS_3203 = "3203";    //快慢肌 --- 无横版视图
    public static final String RS_3204 = "3204";    //高阶 --- 无横版视图
    public static final String RS_3301 = "3301";    //尿控 【初阶】 --- 竖版与横版不同
    public static final String RS_3302 = "3302";    //尿控 【高阶】   ---  竖版与横版不同
    public static final String RS_3401 = "3401";    //肌电触发训练(与训练相关) --- 无横版视图


    /**
     * Drill category returned by dskDrillType. DEFAULT is the fallback for any type id not matched
     * there.
     */
    public enum DrillType {
        DEFAULT,
        EMG_REPORT_1,
        ABDOMEN,
        PELVIC,
        EMG,
        EMG_CONTINENCE,
        EMG_TRIGGER;
    }

    /**
     * 训练、评估
     * @param tId : 训练、评估
     * @return
     */
    public static ArrayList getTrainList(String tId) {
        // Builds the entries for one category id by exact string match. A null tId throws
        // NullPointerException at the first equals, and an unmatched id returns the empty list.
        ArrayList<RSTrainModel> trainModels = new ArrayList<>();
        // Assessment category. Integer.valueOf(kPDJ_5000) makes groupDrillId 5000, and typeId
        // "1101" later makes drillView choose DRILL_EMG_REPORT1.
        if (tId.equals(kPDJ_5000)) {    //盆底肌
            RSTrainModel trainModel = new RSTrainModel();
            trainModel.modeid = 52;
            trainModel.planTime = 80;
            trainModel.drillName = "一分钟评估";
            trainModel.groupDrillId = Integer.valueOf(kPDJ_5000);
            trainModel.typeId = String.valueOf(RS_1101);
            trainModel.templateName = "一分钟盆底肌评估";
            trainModel.projectCode = "347761506470854656L";
            trainModel.heightId = PDJ1MIN;
            trainModels.add(trainModel);

            // The three- and six-minute assessments depend on the BLE singleton holding a version
            // string when this runs. With no version yet, the list holds the one-minute assessment
            // alone.
            if (RSBleUtils.getInstance().softwareVersion != null) {
                String  softwareVersion;
                if (RSBleUtils.getInstance().softwareVersion != null) {
                    softwareVersion = RSBleUtils.getInstance().softwareVersion;
                }else {
                    softwareVersion = "";
                }
                // compareVersions results of 0 and 1 are taken here as equal and newer. A device
                // on 1.2.00 or later therefore receives all three assessments, in the order one,
                // three, six minutes, while an older one receives only the first.
                if (softwareVersion != null && softwareVersion.length() > 0 && MYTools.compareVersions(softwareVersion, "1.2.00") == 0 || MYTools.compareVersions(softwareVersion, "1.2.00") == 1) {
                    RSTrainModel trainModel1 = new RSTrainModel();
                    trainModel1.planTime = 180;
                    trainModel1.modeid = 52;
                    trainModel1.drillName = "三分钟评估";
                    trainModel1.groupDrillId = Integer.valueOf(kPDJ_5000);
                    trainModel1.typeId = String.valueOf(RS_1103);
                    trainModel1.templateName = "三分钟盆底肌评估";
                    trainModel1.projectCode = "13101885173L";
                    trainModel1.heightId = PDJ3MIN;
                    trainModels.add(trainModel1);

                    RSTrainModel trainModel2 = new RSTrainModel();
                    trainModel2.modeid = 52;
                    trainModel2.planTime = 360;
                    trainModel2.drillName = "六分钟评估";
                    trainModel2.groupDrillId = Integer.valueOf(kPDJ_5000);
                    trainModel2.typeId = String.valueOf(RS_1106);
                    trainModel2.templateName = "六分钟盆底肌评估";
                    trainModel2.projectCode = "13390750251L";
                    trainModel2.heightId = (PDJ6MIN);
                    trainModels.add(trainModel2);
                }
            }
        }else if (tId.equals(kYDFZJKF)){    //盲点
            return trainModels;
        }else if (tId.equals(kPDJ_2000)){    //盆底肌
            // Returns the ten recovery entries from recovereds instead of trainModels.
            return recovereds();
        }else if (tId.equals(kPDJ_3000)){    //盆底肌
            // The 3000 category yields three group entries, in order: biofeedback with four
            // sub-projects, trigger with no sub-project list, and continence with two
            // sub-projects. Their groupDrillId values are 32000, 34000 and 21000.
            RSTrainModel trainModel = new RSTrainModel();
            trainModel.drillName = "肌电生物反馈训练";
            trainModel.projects = emgBiofeedbacktraining();
            trainModel.groupDrillId = RSJDSWFK;
            trainModels.add(trainModel);

            RSTrainModel trainModel1 = new RSTrainModel();
            trainModel1.drillName = "肌电触发训练";
            // The trigger entry carries its typeId directly, because it has no projects list to
            // hold one.
            trainModel1.typeId = String.valueOf(RS_3401);
            trainModel1.groupDrillId = RSJDCFXL;
            trainModels.add(trainModel1);

            RSTrainModel trainModel2 = new RSTrainModel();
            trainModel2.projects = urinaryControltraining();
            trainModel2.drillName = "控尿训练";
            trainModel2.groupDrillId = RSKLXL;
            trainModels.add(trainModel2);
        }
        return trainModels;
    }

    /**
     * All ten entries share typeId 2201, so each maps to DRILL_STRESS in drillView and to PELVIC
     * in dskDrillType. They differ only in drillName (Y7 to Y16), in projectCode (the index "0" to
     * "9") and in tbaprojectCode (P1 to P10, taken in order).
     */
    public static ArrayList recovereds(){
        ArrayList<RSTrainModel> trainModels = new ArrayList<>();

        RSTrainModel trainModel = new RSTrainModel();
        trainModel.typeId = String.valueOf(RS_2201);
        trainModel.drillName = "Y7";
        trainModel.projectCode = "0";
        trainModel.tbaprojectCode = P1;
        trainModels.add(trainModel);

        RSTrainModel trainModel1 = new RSTrainModel();
        trainModel1.typeId = String.valueOf(RS_2201);
        trainModel1.drillName = "Y8";
        trainModel1.projectCode = "1";
        trainModel1.tbaprojectCode = P2;
        trainModels.add(trainModel1);

        RSTrainModel trainModel2 = new RSTrainModel();
        trainModel2.typeId = String.valueOf(RS_2201);
        trainModel2.drillName = "Y9";
        trainModel2.projectCode = "2";
        trainModel2.tbaprojectCode = P3;
        trainModels.add(trainModel2);

        RSTrainModel trainModel3 = new RSTrainModel();
        trainModel3.typeId = String.valueOf(RS_2201);
        trainModel3.drillName = "Y10";
        trainModel3.projectCode = "3";
        trainModel3.tbaprojectCode = P4;
        trainModels.add(trainModel3);

        RSTrainModel trainModel4 = new RSTrainModel();
        trainModel4.typeId = String.valueOf(RS_2201);
        trainModel4.drillName = "Y11";
        trainModel4.projectCode = "4";
        trainModel4.tbaprojectCode = P5;
        trainModels.add(trainModel4);

        RSTrainModel trainModel5 = new RSTrainModel();
        trainModel5.typeId = String.valueOf(RS_2201);
        trainModel5.drillName = "Y12";
        trainModel5.projectCode = "5";
        trainModel5.tbaprojectCode = P6;
        trainModels.add(trainModel5);

        RSTrainModel trainModel6 = new RSTrainModel();
        trainModel6.typeId = String.valueOf(RS_2201);
        trainModel6.drillName = "Y13";
        trainModel6.projectCode = "6";
        trainModel6.tbaprojectCode = P7;
        trainModels.add(trainModel6);

        RSTrainModel trainModel7 = new RSTrainModel();
        trainModel7.typeId = String.valueOf(RS_2201);
        trainModel7.drillName = "Y14";
        trainModel7.projectCode = "7";
        trainModel7.tbaprojectCode = P8;
        trainModels.add(trainModel7);

        RSTrainModel trainModel8 = new RSTrainModel();
        trainModel8.typeId = String.valueOf(RS_2201);
        trainModel8.drillName = "Y15";
        trainModel8.projectCode = "8";
        trainModel8.tbaprojectCode = P9;
        trainModels.add(trainModel8);

        RSTrainModel trainModel9 = new RSTrainModel();
        trainModel9.typeId = String.valueOf(RS_2201);
        trainModel9.drillName = "Y16";
        trainModel9.projectCode = "9";
        trainModel9.tbaprojectCode = P10;
        trainModels.add(trainModel9);

        return trainModels;

    }

    /**
     * 肌电生物反馈训练 ---- 4
     * @return
     */
    public static ArrayList emgBiofeedbacktraining(){
        // The order here is the order of the four biofeedback sub-projects. Every type id in this
        // list maps to DRILL_STRESS in drillView, EMG in dskDrillType and "3000" in
        // drillProjectType.
        ArrayList<RSTrainType> mKFList = new ArrayList<>();
        RSTrainType rsTrainType = new RSTrainType();
        rsTrainType.setProjectName("快肌");
        rsTrainType.setTypeId(RS_3201);
        mKFList.add(rsTrainType);

        RSTrainType rsTrainType1 = new RSTrainType();
        rsTrainType1.setProjectName("慢肌");
        rsTrainType1.setTypeId(RS_3202);
        mKFList.add(rsTrainType1);

        RSTrainType rsTrainType2 = new RSTrainType();
        rsTrainType2.setProjectName("快慢肌");
        rsTrainType2.setTypeId(RS_3203);
        mKFList.add(rsTrainType2);

        RSTrainType rsTrainType3 = new RSTrainType();
        rsTrainType3.setProjectName("高阶");
        rsTrainType3.setTypeId(RS_3204);
        mKFList.add(rsTrainType3);

        return mKFList;
    }

    /**
     * 控尿训练 ---- 2
     * @return
     */
    public static ArrayList urinaryControltraining(){
        // Both continence levels map to view code 3 in drillView and to EMG_CONTINENCE in
        // dskDrillType.
        ArrayList<RSTrainType> mKFList = new ArrayList<>();
        RSTrainType rsTrainType = new RSTrainType();
        rsTrainType.setProjectName("初阶");
        rsTrainType.setTypeId(RS_3301);
        mKFList.add(rsTrainType);

        RSTrainType rsTrainType1 = new RSTrainType();
        rsTrainType1.setProjectName("高阶");
        rsTrainType1.setTypeId(RS_3302);
        mKFList.add(rsTrainType1);

        return mKFList;
    }

    /**
     * All three duration helpers return the same fixed 15*60 = 900. drillTimeFormater(900) would
     * render it as 15分钟.
     */
    public static long time_PDKF(){
   return 15*60;//15*60
    }

    public static long time_PDXL(){
        return 15*60;//15*60
    }

    public static long time_FBKF(){
        return 15*60;//15*60
    }


    /**
     * Compares the id against each R.raw field in turn and keeps the first match. An id not listed
     * leaves str null, so callers showing the text must handle null. Both rest and training_bg_p
     * give 休息.
     */
    public static String toastStr(int rawId) {
        String str = null;
        if (rawId == R.raw.ble_connect_success){
            str = "蓝牙链接成功";
        }else if (rawId == R.raw.ble_disconnect){
            str = "蓝牙断开";
        }else if (rawId == R.raw.drill_start){
            str = "训练开始";
        }else if (rawId == R.raw.drill_end){
            str = "训练结束";
        }else if (rawId == R.raw.cure_start){
            str = "治疗开始";
        }else if (rawId == R.raw.cure_end){
            str = "治疗结束";
        }else if (rawId == R.raw.leak){
            str = "压力不足";
        }else if (rawId == R.raw.electrode_drop){
            str = "电极脱落";
        }else if (rawId == R.raw.countdown){
            str = "计时";
        }else if (rawId == R.raw.frag){
            str = "收紧";
        }else if (rawId == R.raw.relax){
            str = "放松";
        }else if (rawId == R.raw.quick_shirk){
            str = "快速收紧";
        }else if (rawId == R.raw.evaluate_start){
            str = "评估开始";
        }else if (rawId == R.raw.evaluate_end){
            str = "评估结束";
        }else if (rawId == R.raw.cough){
            str = "咳嗽";
        }else if (rawId == R.raw.rest){
            str = "休息";
        }else if (rawId == R.raw.quick_shirk_relax){
            str = "快收快放";
        }else if (rawId == R.raw.stress_error){
            str = "压力过量";
        }else if (rawId == R.raw.drill_agaiin){
            str = "训练继续";
        }else if (rawId == R.raw.training_bg_p){
            str = "休息";
        }
        return str;
    }
    public static int rawId() { return 0; }
    /**
     * Each method returns a fixed name string for one sound prompt and does no resource lookup
     * itself.
     */
    public static String ble_connect_success(){return "ble_connect_success";};
    public static String ble_disconnect(){return "ble_disconnect";}
    public static String drill_start(){return "drill_startw";}
    public static String drill_end(){return "drill_end";}
    public static String cure_start(){return "cure_start";}
    public static String cure_end(){return "cure_end";}
    public static String leak(){return "leak";}
    public static String electrode_drop(){return "electrode_drop";}
    public static String countdown(){return "countdown";}
    public static String frag(){return "frag";}
    public static String relax(){return "relax";}
    public static String quick_shirk(){return "quick_shirk";}
    public static String evaluate_start(){return "evaluate_start";}
    public static String evaluate_end(){return "evaluate_end";}
    public static String cough(){return "cough";}
    public static String rest(){return "rest";}
    public static String training_bg_p(){return "training_bg_p";}
    public static String quick_shirk_relax(){return "quick_shirk_relax";}
    public static String stress_error(){return "stress_error";}
    public static String drill_agaiin(){return "drill_agaiin";}
    public static String drill_pause(){return "drill_pause";}

    /**
     * View codes returned by drillView. Some of its branches return bare literals: 5 has the value
     * of DRILL_EMG_REPORT3, 3 that of DRILL_EMG, and 2 that of DRILL_STRESS_REPORT.
     */
    public static final int DRILL_STRESS = 1;
    public static final int DRILL_STRESS_REPORT = 2;
    public static final int DRILL_EMG    = 3;
    public static final int DRILL_EMG_REPORT1 = 4;
    public static final int DRILL_EMG_REPORT3 = 5;
    public static final int DRILL_EMG_REPORT6 = 6;
    public static final int DRILL_EMG_TRIGGER = 7;
    public static final int DRILL_CHEST = 8;
    public static final int DRILL_ABDOMEN = 9;
    public static final int DRILL_ABDOMEN_CUSTOM = 10;
    public static final int DRILL_PELVIC = 11;
    public static final int DRILL_CUSTOM_STIMULATE = 12;
    public static final int DRILL_EMG_CONTINENCE = 13;
    public static final int DRILL_EMG_GAME = 14;

    /**
     * tbaprojectCode values, assigned in order to the ten entries built by recovereds: P1 goes to
     * Y7 and P10 to Y16.
     */
    public static long P1 = 348042366608736256L;    //公用协议
    public static long P2 = 348042815252463616L;    //公用协议
    public static long P3 = 348042883397320704L;    //公用协议
    public static long P4 = 348042934718824448L;    //公用协议
    public static long P5 = 348042990339489792L;    //公用协议
    public static long P6 = 348043037240197120L;    //公用协议
    public static long P7 = 348043108107157504L;    //公用协议
    public static long P8 = 348043159248306176L;    //公用协议
    public static long P9 = 348043211312201728L;    //公用协议
    public static long P10 = 348043267025141760L;    //公用协议


    public static long HEIGHT_1 = 347699504121643008L;
    public static long HEIGHT_2 = 428600389235900416L;
    public static long HEIGHT_3 = 428600689288019968L;
    public static long HEIGHT_4 = 428600737346355200L;
    public static long HEIGHT_5 = 428600789682880512L;

    /*
     /盆底肌项目分类
     */
    public static final String kPDJ =  "PDJ";      //全部
    /**
     * Category ids passed to getTrainList and returned by drillProjectType. The kYD constants
     * below repeat the same strings, so the two sets match each other in equals and switch
     * comparisons.
     */
    public static final String kPDJ_1000 =  "1000";      //放松
    public static final String kPDJ_2000 =  "2000";      //恢复训练
    public static final String kPDJ_3000 =  "3000";      //强化练习（已改成训练）
    public static final String kPDJ_5000 =  "5000";      //评估

    static public final String kYDPDJAll = "PDJ";        //盆底肌恢复训练全部
    public static final String kYDFZJKF =  "1000";      //放松
    public static final String kYDPDJKF =  "2000";      //盆底肌恢复训练
    public static final String kYDPDJXL =  "3000";      //盆底肌强化练习
    public static final String kYDPDJPG =  "5000";      //盆底肌评估

    /*
     /盆底肌 训练ID
     */
    public static Integer  RSJDSWFK = 32000;   //肌电生物反馈训练
    /**
     * groupDrillId values for the trigger and continence groups built in the 3000 branch of
     * getTrainList.
     */
    public static Integer  RSJDCFXL = 34000;   //肌电触发训练
    public static Integer  RSKLXL = 21000;          //控尿训练

    /**
     * Assessment type ids. drillView sends all three to DRILL_EMG_REPORT1 and drillProjectType
     * sends them to "5000", but dskDrillType matches only 1101.
     */
    public static String RS_1101 = "1101";      //一分钟评估
    public static String RS_1103 = "1103";      //三分钟评估
    public static String RS_1106 = "1106";      //六分钟评估

    /**
     * heightId values for the three assessments. The same digits, followed by a letter L, appear
     * as the projectCode strings of those entries.
     */
    public static long PDJ1MIN = 347761506470854656L;
    public static long PDJ3MIN = 13101885173L;
    public static long PDJ6MIN = 13390750251L;


    public static String RS_1001 = "1001";      //一键盲点复测
    public static String RS_2101 = "2101";      //腹肌恢复训练  ---- 放松模式
    public static String RS_2201 = "2201";      //盆底肌恢复训练

    /*
     //盲点
     */
    public static Long RS_FBFZJ = 348492125488283648L;      //放松
    public static Long RS_FBKFCH = 348492332410077184L;      //恢复训练


    /**
     * Maps a type id to a view code by exact string match, checking branches top to bottom. A null
     * id throws NullPointerException at the first equals, and any unmatched id returns -1.
     */
    public static int  drillView(String drillTypeId){
        if (drillTypeId.equals(RS_1101) || drillTypeId.equals(RS_1103) || drillTypeId.equals(RS_1106)) {
            return DRILL_EMG_REPORT1;       //评估竖版
        }else if (drillTypeId.equals(RS_1001)){
            // The literal 5 has the same value as DRILL_EMG_REPORT3.
            return 5;       // 盲点复测

        }else if (drillTypeId.equals(RS_2101)){
            return DRILL_STRESS;        //腹肌放松一体化

        }else if(drillTypeId.equals(RS_2201)){
            return DRILL_STRESS;        //盆底肌放松一体化

        }else if(drillTypeId.equals("3202")){   //慢肌
            return DRILL_STRESS;        //肌电生物反馈训练 --- 横版
        }else if(drillTypeId.equals("3201")){   //快肌
            return DRILL_STRESS;        //肌电生物反馈训练 --- 横版
        }else if(drillTypeId.equals("3203")){   //快慢肌
            return DRILL_STRESS;        //肌电生物反馈训练 --- 横版
        }else if(drillTypeId.equals("3204")){   //高阶
            return DRILL_STRESS;        //肌电生物反馈训练 --- 横版
        }else if(drillTypeId.equals("3301")){   //尿控 【初阶】
            // The literal 3 has the same value as DRILL_EMG.
            return 3;        //尿控 --- 横版
        }else if(drillTypeId.equals("3302")){   //尿控 【高阶】
            return 3;        //尿控 --- 横版
        }else if (drillTypeId.equals("3401")){   //肌电触发训练(与训练相关)
            // The literal 2 has the same value as DRILL_STRESS_REPORT.
            return 2;        //肌电触发训练 --- 竖版
        }else {
            return -1;
        }
    }

    /**
     * 项目类型
     */
    public static String drillProjectType(String typeId) {
        // Starts empty, so any id outside the cases returns "". Switching on a null String throws
        // NullPointerException. For example, "3302" gives "3000" and "2201" gives "2000".
        String projectType = "";

        switch (typeId) {
            case "1101":
            case "1103":
            case "1106":
                projectType = kPDJ_5000;		//评估
                break;
            case "2101":		//放松
                projectType = kPDJ_1000;
                break;
            case "2201":		//恢复训练
                projectType = kPDJ_2000;
                break;
            case "3201":
            case "3202":
            case "3203":
            case "3204":
            case "3301":
            case "3302":
            case "3401":
                projectType = kPDJ_3000;		//控尿 ---  快慢肌
                break;
            default:
                break;
        }
        return projectType;
    }

    /**
     * Works like drillView but returns a DrillType. A null typeId throws NullPointerException at
     * the first equals, and 1103, 1106 and any unknown id all fall through to DEFAULT.
     */
    public static DrillType dskDrillType(String typeId) {
        DrillType drillType = DrillType.DEFAULT;
        if (typeId.equals(RS_1101)) {
            return DrillType.EMG_REPORT_1;		//评估
        }else if (typeId.equals(RS_2101)){		//放松(腹肌)
            return DrillType.ABDOMEN;

        }else if (typeId.equals(RS_2201)){		//恢复训练(盆底肌)
            return DrillType.PELVIC;

        }else if(typeId.equals("3201")) {   //快肌
            return DrillType.EMG;
        }else if(typeId.equals("3202")) {   //慢肌
            return DrillType.EMG;
        }else if(typeId.equals("3203")) {   //快慢肌
            return DrillType.EMG;
        }else if(typeId.equals("3204")) {   //高阶
            return DrillType.EMG;
        }else if(typeId.equals("3301")) {   //尿控 【初阶】
            return DrillType.EMG_CONTINENCE;
        }else if(typeId.equals("3302")) {   //尿控 【高阶】
            return DrillType.EMG_CONTINENCE;
        }else if(typeId.equals("3401")) {   //肌电触发训练 (与训练相关)
            return DrillType.EMG_TRIGGER;
        }else {
            return drillType;
        }
    }

    /**
     * 总秒数  ----> 分钟
     */
    public static String drillTimeFormater(int totalSecond){
        // Splits the total with integer division and remainder. For example, 125 gives minute 2
        // and second 5, and 900 gives 15 and 0.
        Integer minsecond  = totalSecond;
        Integer minute     = minsecond / 60;
        Integer second     = minsecond % 60;

        String minStr = "";
        String secondStr = "";

        if (minute < 10) {
            minStr = String.format("%d",minute);
        }else{
            minStr = String.format("%02d",minute);
        }

        // A nonzero remainder is padded to two digits while minutes stay unpadded, so 125 gives
        // 2分05秒 and 120 gives 2分钟. Negative input such as -30 gives minute 0 and second -30, which
        // fails the test and prints 0分钟.
        if (second > 0) {
            secondStr = String.format("%02d",second);
            minStr = String.format("%d分%s秒",minute,secondStr);
        }else{
            minStr = String.format("%d分钟",minute);
        }
        return minStr;
}
}
