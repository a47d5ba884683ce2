/*
 * Builds parameter objects for training drills and lists of preset training templates, all through
 * static methods that take type codes and produce beans. loadRDrillParam sends drill type codes
 * "1000" and "2000" to two recovery builders. getEmgProjectParam builds an EMG drill parameter and
 * adds extra settings for codes "5000" and "3000". getTemplateProjectParamBean maps a template
 * code to a freshly built list of graded presets. The only shared state is paramBeanList, which
 * getParamBean creates lazily; every other method returns new objects on each call, and unknown
 * codes give null.
 */
package com.taltavel.ck.ui.common.bean;

import com.taltavel.ck.ui.drill.other.RSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class declares no constructor, so callers use it through the
 * class name and the default constructor is never needed.
 */
public class RSLoadDrillPojectBean {

    /**
     * Starts null and is created by getParamBean; that method hands out this same list instance
     * every time, so additions or removals by one caller are seen by every later caller.
     */
    private static List<RSProjectParamBean> paramBeanList;

    /**
     * 首次调用时创建空列表，列表为空时补入一个默认参数
     * @return
     */
    public static List<RSProjectParamBean> getParamBean(){
        // The first call only creates the list and returns it empty (size 0). A later call that
        // still finds it empty adds one default RSProjectParamBean, giving size 1. Once the list
        // holds anything, it is returned unchanged, so entries a caller adds are kept.
        if (paramBeanList == null){
            paramBeanList = new ArrayList<>();
        }else if (paramBeanList.size() == 0){
            RSProjectParamBean bean = new RSProjectParamBean();
            paramBeanList.add(bean);
        }
        return paramBeanList;
    }


    /**
     * 设置emg协议类参数
     *
     * @param drillTypeCode
     * @param projectTypeId
     * @param title
     * @param drillTime
     * @param heightId
     */
    public static RSEMGDrillParam getEmgProjectParam(String drillTypeCode, String projectTypeId, String
            title, int drillTime, long heightId) {
        // A new object is built on each call. The drill name starts as the title and may be
        // overwritten below for project type "3204".
        RSEMGDrillParam drillParam = new RSEMGDrillParam();
        drillParam.setDrillTypeCode(drillTypeCode);
        drillParam.setHeightId(heightId);
        drillParam.setProjectTypeId(projectTypeId);
        drillParam.setTitle(title);
        drillParam.setDrillName(title);
        drillParam.setDrillTime(drillTime);
        // The drill type is derived from the project type id by RSUtils.drillView, so the two
        // values stay consistent whatever the caller passes as title or code.
        drillParam.setDrillType(RSUtils.drillView(projectTypeId));
        drillParam.setScheme(false);
        // drillTypeCode must not be null because equals is called on it. The projectTypeId checks
        // below are written constant-first, so a null projectTypeId cannot throw there. Codes
        // other than "5000" and "3000" get only the common fields set above.
        if (drillTypeCode.equals("5000")) {
            drillParam.setModeId(52);
            // heightId is compared with three RSUtils constants. If it matches none, modeId is
            // still 52, but pgDrillTime and templateName keep whatever values a new
            // RSEMGDrillParam starts with.
            if (heightId == RSUtils.PDJ1MIN) {
                drillParam.setPgDrillTime(80L);
                drillParam.setTemplateName("一分钟肌电评估");
            } else if (heightId == RSUtils.PDJ3MIN) {
                drillParam.setPgDrillTime(180L);
                drillParam.setTemplateName("三分钟肌电评估");
            } else if (heightId == RSUtils.PDJ6MIN) {
                drillParam.setPgDrillTime(360L);
                drillParam.setTemplateName("六分钟肌电评估");
            }
        } else if (drillTypeCode.equals("3000")) {
            // Only project types "3204" and "3401" get a template name. Any other id under "3000"
            // gets no template name, and for "3204" the drill name set from the title is replaced.
            if ("3204".equals(projectTypeId)) {
                drillParam.setDrillName("肌电生物反馈快慢肌训练");
                drillParam.setTemplateName("高阶模版");
            } else if ("3401".equals(projectTypeId)) {
                drillParam.setTemplateName("肌电触发训练");
            }

        }
        return drillParam;
    }

    /**
     * @param drillTypeCode
     * @param drillName
     * @param drillTime
     * @return
     */
    public static RSRecoveryDrillParam loadRDrillParam(String drillTypeCode,
            String drillName, int drillTime, long projectCode) {
        // Any code other than "1000" or "2000" returns null, so callers must check the result. A
        // null drillTypeCode throws, because equals is called on it. projectCode is forwarded as
        // the last argument to whichever builder is chosen.
        if (drillTypeCode.equals("1000")) {
            return getFzjRecoveryDrillParam(drillTypeCode, drillName,  drillTime, projectCode);
        } else if (drillTypeCode.equals("2000")) {
            return getPdjRecoveryDrillParam(drillTypeCode, drillName,  drillTime, projectCode);
        }

        return null;
    }

    public static RSRecoveryDrillParam getFzjRecoveryDrillParam(String drillTypeCode,
            String drillName,
            int drillTime, long heightId) {
        // The custom setting is built entirely from constants, so every call yields the same
        // values. For example, it uses channel 3, pulse width 200, on time 8, off time 10, up and
        // down times of 2 each, preset 20 and one cycle. The bean's own height id and project code
        // are 0, and its name is empty.
        RSProjectParamBean paramBean = new RSProjectParamBean();
        paramBean.setChannel(3);
        paramBean.setCycleqty(1);
        paramBean.setDowntime(2);
        paramBean.setFastamplitude(0);
        paramBean.setFastofftime(0);
        paramBean.setFastontime(0);
        paramBean.setHeightId(0);
        paramBean.setIsSelected(false);
        paramBean.setModeid(0);
        paramBean.setName("");
        paramBean.setOfftime(10);
        paramBean.setOntime(8);
        paramBean.setPreset(20);
        paramBean.setProjectCode(0);
        paramBean.setPulsewidth(200);
        paramBean.setSlowamplitude(0);
        paramBean.setSlowofftime(0);
        paramBean.setSlowontime(0);
        paramBean.setThreshold(0);
        paramBean.setUptime(2);
        paramBean.setWavemode(0);
        // Project code, kind and type id come from RSUtils constants and a literal, not from the
        // arguments. Only drillTypeCode, drillTime and drillName vary between calls.
        RSRecoveryDrillParam recoveryDrillParam = new RSRecoveryDrillParam();
        recoveryDrillParam.setDrillTypeCode(drillTypeCode);
        recoveryDrillParam.setDrillTime(drillTime);
        recoveryDrillParam.setScheme(false);
        recoveryDrillParam.setDrillName(drillName);
        recoveryDrillParam.setProjectCode(String.valueOf(RSUtils.RS_FBFZJ));
        recoveryDrillParam.setProjectKind("BAPJKDTN");
        recoveryDrillParam.setProjectTypeId(RSUtils.RS_2101);
        // The scheme flag is false, and every scheme code, count and index is zeroed, so no scheme
        // fields keep leftover values.
        recoveryDrillParam.setSchemeCode(0);
        recoveryDrillParam.setSchemeProjectTotalCount(0);
        recoveryDrillParam.setSchemeProjectCurrentIndex(0);
        recoveryDrillParam.setSchemeStageCode(0);
        // This field is assigned directly rather than through a setter, as a long zero.
        recoveryDrillParam.schemeTcocomparitionCode = 0L;
        recoveryDrillParam.setCustomSetting(paramBean);
        return recoveryDrillParam;
    }



    public static RSRecoveryDrillParam getPdjRecoveryDrillParam(String drillTypeCode,
            String drillName,
            int drillTime, long projectCode) {
        // The result is a new object each call. Its custom setting comes from getProjectParamBean
        // with the same projectCode, so the string project code on the drill and the numeric one
        // in the setting always match.
        RSRecoveryDrillParam recoveryDrillParam = new RSRecoveryDrillParam();
        recoveryDrillParam.setDrillTime(drillTime);
        recoveryDrillParam.setScheme(false);
        recoveryDrillParam.setDrillName(drillName);
        recoveryDrillParam.setDrillTypeCode(drillTypeCode);
        recoveryDrillParam.setDrillName(drillName);
        recoveryDrillParam.setProjectCode(String.valueOf(projectCode));
        // The project type id here is fixed as RSUtils.RS_2201, while getFzjRecoveryDrillParam
        // uses RSUtils.RS_2101, so each recovery builder carries its own type.
        recoveryDrillParam.setProjectTypeId(RSUtils.RS_2201);
        recoveryDrillParam.setCustomSetting(getProjectParamBean(projectCode));
        return recoveryDrillParam;
    }

    /**
     * Maps a project code to a preset number by matching RSUtils.P1 through P10 in order. For
     * example, code equal to RSUtils.P3 gives preset 3. If two constants held the same value, the
     * earlier branch would win. A code that matches none leaves preset at the default of a new
     * RSProjectParamBean. Channel 4, mode 0 and wave mode 0 are set in every case.
     */
    public static RSProjectParamBean getProjectParamBean(long code){
        RSProjectParamBean paramBean = new RSProjectParamBean();
        paramBean.setModeid(0);
        paramBean.setChannel(4);
        paramBean.setWavemode(0);
        paramBean.setProjectCode(code);
        if (code == RSUtils.P1){
            paramBean.setPreset(1);
        }else if (code == RSUtils.P2){
            paramBean.setPreset(2);
        }else if (code == RSUtils.P3){
            paramBean.setPreset(3);
        }else if (code == RSUtils.P4){
            paramBean.setPreset(4);
        }else if (code == RSUtils.P5){
            paramBean.setPreset(5);
        }else if (code == RSUtils.P6){
            paramBean.setPreset(6);
        }else if (code == RSUtils.P7){
            paramBean.setPreset(7);
        }else if (code == RSUtils.P8){
            paramBean.setPreset(8);
        }else if (code == RSUtils.P9){
            paramBean.setPreset(9);
        }else if (code == RSUtils.P10){
            paramBean.setPreset(10);
        }
        return paramBean;
    }


    // ----------------------------专家处方使用--------------------------
    public static List<RSProjectParamBean> getTemplateProjectParamBean(String templeteCode){
        // templeteCode must not be null. Seven codes are recognised and any other returns null.
        // Each call builds a new list, so a caller may edit the returned presets without affecting
        // later calls. Codes "3204" and "3401" are also the project type ids that
        // getEmgProjectParam checks when it sets its template names.
        if (templeteCode.equals("3201")){
            return createKuaijiTemplateemplate();
        }else  if (templeteCode.equals("3202")){
            return createManjiTemplateemplate();
        } else if (templeteCode.equals("3203")){
            return createKMTemplateemplate();
        }else if (templeteCode.equals("3204")){
            return createGJTemplateemplate();
        }else if (templeteCode.equals("3301")){
            return createKLCJTemplateemplate();
        }else if (templeteCode.equals("3302")){
            return createKLGJTemplateemplate();
        }else if (templeteCode.equals("3401")){
            return createJDCFTemplateemplate();
        }
        return null;
    }

    /**
     * 快肌
     */
    private static ArrayList<RSProjectParamBean> createKuaijiTemplateemplate(){
        // Five levels that differ only in fast amplitude, rising 10, 20, 30, 40, 50. Cycle time 12
        // equals fast on time 2 plus fast off time 10. Slow-phase fields are not set, so they keep
        // their defaults.
        ArrayList<RSProjectParamBean> list = new ArrayList<>();
        RSProjectParamBean paramBean1 = new RSProjectParamBean();
        paramBean1.setName("肌电生物反馈快肌训练");
        paramBean1.setProjectName("初级");
        paramBean1.setModeid(41);
        paramBean1.setCycleqty(1);
        paramBean1.setCycletime(12);
        paramBean1.setFastontime(2);
        paramBean1.setFastofftime(10);
        paramBean1.setFastamplitude(10);
        list.add(paramBean1);

        RSProjectParamBean paramBean2 = new RSProjectParamBean();
        paramBean2.setName("肌电生物反馈快肌训练");
        paramBean2.setProjectName("初中级");
        paramBean2.setModeid(41);
        paramBean2.setCycleqty(1);
        paramBean2.setCycletime(12);
        paramBean2.setFastontime(2);
        paramBean2.setFastofftime(10);
        paramBean2.setFastamplitude(20);
        list.add(paramBean2);

        RSProjectParamBean paramBean3 = new RSProjectParamBean();
        paramBean3.setName("肌电生物反馈快肌训练");
        paramBean3.setProjectName("中级");
        paramBean3.setModeid(41);
        paramBean3.setCycleqty(1);
        paramBean3.setCycletime(12);
        paramBean3.setFastontime(2);
        paramBean3.setFastofftime(10);
        paramBean3.setFastamplitude(30);
        list.add(paramBean3);

        RSProjectParamBean paramBean4 = new RSProjectParamBean();
        paramBean4.setName("肌电生物反馈快肌训练");
        paramBean4.setProjectName("中高级");
        paramBean4.setModeid(41);
        paramBean4.setCycleqty(1);
        paramBean4.setCycletime(12);
        paramBean4.setFastontime(2);
        paramBean4.setFastofftime(10);
        paramBean4.setFastamplitude(40);
        list.add(paramBean4);

        RSProjectParamBean paramBean5 = new RSProjectParamBean();
        paramBean5.setName("肌电生物反馈快肌训练");
        paramBean5.setProjectName("高级");
        paramBean5.setModeid(41);
        paramBean5.setCycleqty(1);
        paramBean5.setCycletime(12);
        paramBean5.setFastontime(2);
        paramBean5.setFastofftime(10);
        paramBean5.setFastamplitude(50);
        list.add(paramBean5);
        return list;
    }


    /**
     * 慢肌
     * @return
     */
    private static ArrayList<RSProjectParamBean> createManjiTemplateemplate(){
        // Five levels with slow amplitude 10, 15, 20, 30, 40, in uneven steps. Cycle time 20
        // equals slow on time 10 plus slow off time 10. Fast-phase fields are left at their
        // defaults.
        ArrayList<RSProjectParamBean> list = new ArrayList<>();
        RSProjectParamBean paramBean1 = new RSProjectParamBean();
        paramBean1.setName("肌电生物反馈慢肌训练");
        paramBean1.setProjectName("初级");
        paramBean1.setModeid(42);
        paramBean1.setCycleqty(1);
        paramBean1.setCycletime(20);
        paramBean1.setSlowofftime(10);
        paramBean1.setSlowontime(10);
        paramBean1.setSlowamplitude(10);
        list.add(paramBean1);

        RSProjectParamBean paramBean2 = new RSProjectParamBean();
        paramBean2.setName("肌电生物反馈慢肌训练");
        paramBean2.setProjectName("初中级");
        paramBean2.setModeid(42);
        paramBean2.setCycleqty(1);
        paramBean2.setCycletime(20);
        paramBean2.setSlowofftime(10);
        paramBean2.setSlowontime(10);
        paramBean2.setSlowamplitude(15);
        list.add(paramBean2);

        RSProjectParamBean paramBean3 = new RSProjectParamBean();
        paramBean3.setName("肌电生物反馈慢肌训练");
        paramBean3.setProjectName("中级");
        paramBean3.setModeid(42);
        paramBean3.setCycleqty(1);
        paramBean3.setCycletime(20);
        paramBean3.setSlowofftime(10);
        paramBean3.setSlowontime(10);
        paramBean3.setSlowamplitude(20);
        list.add(paramBean3);

        RSProjectParamBean paramBean4 = new RSProjectParamBean();
        paramBean4.setName("肌电生物反馈慢肌训练");
        paramBean4.setProjectName("中高级");
        paramBean4.setModeid(42);
        paramBean4.setCycleqty(1);
        paramBean4.setCycletime(20);
        paramBean4.setSlowofftime(10);
        paramBean4.setSlowontime(10);
        paramBean4.setSlowamplitude(30);
        list.add(paramBean4);

        RSProjectParamBean paramBean5 = new RSProjectParamBean();
        paramBean5.setName("肌电生物反馈慢肌训练");
        paramBean5.setProjectName("高级");
        paramBean5.setModeid(42);
        paramBean5.setCycleqty(1);
        paramBean5.setCycletime(20);
        paramBean5.setSlowofftime(10);
        paramBean5.setSlowontime(10);
        paramBean5.setSlowamplitude(40);
        list.add(paramBean5);
        return list;
    }


    /**
     * 快慢二合一
     * @return
     */
    private static ArrayList<RSProjectParamBean> createKMTemplateemplate(){
        // Each level combines both phases. Cycle time 32 is the fast phase (2 + 10 = 12) plus the
        // slow phase (10 + 10 = 20). Fast amplitude runs 15, 20, 30, 40, 50 and slow amplitude
        // runs 10, 15, 20, 30, 40. Each fast value is one step ahead of the slow value at the same
        // level.
        ArrayList<RSProjectParamBean> list = new ArrayList<>();
        RSProjectParamBean paramBean1 = new RSProjectParamBean();
        paramBean1.setName("肌电生物反馈快慢肌训练");
        paramBean1.setProjectName("初级");
        paramBean1.setModeid(43);
        paramBean1.setCycleqty(1);
        paramBean1.setCycletime(32);
        paramBean1.setFastontime(2);
        paramBean1.setFastofftime(10);
        paramBean1.setFastamplitude(15);
        paramBean1.setSlowofftime(10);
        paramBean1.setSlowontime(10);
        paramBean1.setSlowamplitude(10);
        list.add(paramBean1);

        RSProjectParamBean paramBean2 = new RSProjectParamBean();
        paramBean2.setName("肌电生物反馈快慢肌训练");
        paramBean2.setProjectName("初中级");
        paramBean2.setModeid(43);
        paramBean2.setCycleqty(1);
        paramBean2.setCycletime(32);
        paramBean2.setFastontime(2);
        paramBean2.setFastofftime(10);
        paramBean2.setFastamplitude(20);
        paramBean2.setSlowofftime(10);
        paramBean2.setSlowontime(10);
        paramBean2.setSlowamplitude(15);
        list.add(paramBean2);

        RSProjectParamBean paramBean3 = new RSProjectParamBean();
        paramBean3.setName("肌电生物反馈快慢肌训练");
        paramBean3.setProjectName("中级");
        paramBean3.setModeid(43);
        paramBean3.setCycleqty(1);
        paramBean3.setCycletime(32);
        paramBean3.setFastontime(2);
        paramBean3.setFastofftime(10);
        paramBean3.setFastamplitude(30);
        paramBean3.setSlowofftime(10);
        paramBean3.setSlowontime(10);
        paramBean3.setSlowamplitude(20);
        list.add(paramBean3);

        RSProjectParamBean paramBean4 = new RSProjectParamBean();
        paramBean4.setName("肌电生物反馈快慢肌训练");
        paramBean4.setProjectName("中高级");
        paramBean4.setModeid(43);
        paramBean4.setCycleqty(1);
        paramBean4.setCycletime(32);
        paramBean4.setFastontime(2);
        paramBean4.setFastofftime(10);
        paramBean4.setFastamplitude(40);
        paramBean4.setSlowofftime(10);
        paramBean4.setSlowontime(10);
        paramBean4.setSlowamplitude(30);
        list.add(paramBean4);

        RSProjectParamBean paramBean5 = new RSProjectParamBean();
        paramBean5.setName("肌电生物反馈快慢肌训练");
        paramBean5.setProjectName("高级");
        paramBean5.setModeid(43);
        paramBean5.setCycleqty(1);
        paramBean5.setCycletime(32);
        paramBean5.setFastontime(2);
        paramBean5.setFastofftime(10);
        paramBean5.setFastamplitude(50);
        paramBean5.setSlowofftime(10);
        paramBean5.setSlowontime(10);
        paramBean5.setSlowamplitude(40);
        list.add(paramBean5);
        return list;
    }

    /**
     * 高阶
     * @return
     */
    private static ArrayList<RSProjectParamBean> createGJTemplateemplate(){
        // The five presets share mode 52, the same mode getEmgProjectParam uses for code "5000".
        // They differ only in project name and in height id, RSUtils.HEIGHT_1 to HEIGHT_5. No
        // timing or amplitude is set here, so those stay at a new bean's defaults.
        ArrayList<RSProjectParamBean> list = new ArrayList<>();
        RSProjectParamBean paramBean1 = new RSProjectParamBean();
        paramBean1.setName("肌电生物反馈高阶训练");
        paramBean1.setProjectName("高阶模版1");
        paramBean1.setModeid(52);
        paramBean1.setHeightId(RSUtils.HEIGHT_1);
        list.add(paramBean1);

        RSProjectParamBean paramBean2 = new RSProjectParamBean();
        paramBean2.setName("肌电生物反馈高阶训练");
        paramBean2.setProjectName("高阶模版2");
        paramBean2.setModeid(52);
        paramBean2.setHeightId(RSUtils.HEIGHT_2);
        list.add(paramBean2);

        RSProjectParamBean paramBean3 = new RSProjectParamBean();
        paramBean3.setName("肌电生物反馈高阶训练");
        paramBean3.setProjectName("高阶模版3");
        paramBean3.setModeid(52);
        paramBean3.setHeightId(RSUtils.HEIGHT_3);
        list.add(paramBean3);

        RSProjectParamBean paramBean4 = new RSProjectParamBean();
        paramBean4.setName("肌电生物反馈高阶训练");
        paramBean4.setProjectName("高阶模版4");
        paramBean4.setModeid(52);
        paramBean4.setHeightId(RSUtils.HEIGHT_4);
        list.add(paramBean4);

        RSProjectParamBean paramBean5 = new RSProjectParamBean();
        paramBean5.setName("肌电生物反馈高阶训练");
        paramBean5.setProjectName("高阶模版5");
        paramBean5.setModeid(52);
        paramBean5.setHeightId(RSUtils.HEIGHT_5);
        list.add(paramBean5);
        return list;
    }


    /**
     * 肌电触发训练
     * @return
     */
    private static ArrayList<RSProjectParamBean> createJDCFTemplateemplate(){
        ArrayList<RSProjectParamBean> list = new ArrayList<>();
        // These presets use the seven-argument constructor instead of setters and never call
        // setName. Across the six rows only the third, fourth, sixth and seventh arguments change.
        // In each row the cycle time set afterwards is 2 more than the sum of the last two
        // arguments: 8 + 10 = 18 against 20 here.
        RSProjectParamBean paramBean1 = new RSProjectParamBean(
                20, 3, 50, 200, 1.0F, 8, 10);
        paramBean1.setProjectName("压力性尿失禁");
        paramBean1.setChannel(4);
        paramBean1.setCycletime(20);
        paramBean1.setDowntime(1);
        list.add(paramBean1);

        // Same constructor arguments and settings as the first preset; only the project name
        // differs.
        RSProjectParamBean paramBean2 = new RSProjectParamBean(
                20, 3, 50, 200, 1.0F, 8, 10);
        paramBean2.setProjectName("轻度肌肉松弛");
        paramBean2.setChannel(4);
        paramBean2.setCycletime(20);
        paramBean2.setDowntime(1);
        list.add(paramBean2);

        // Changes the fourth argument to 250 and the last two to 6 and 12. Their sum is still 18,
        // so cycle time stays 20.
        RSProjectParamBean paramBean3 = new RSProjectParamBean(
                20, 3, 50, 250, 1.0F, 6, 12);
        paramBean3.setProjectName("重度肌肉松弛");
        paramBean3.setChannel(4);
        paramBean3.setCycletime(20);
        paramBean3.setDowntime(1);
        list.add(paramBean3);

        // Same as the first preset except that the third argument drops from 50 to 30.
        RSProjectParamBean paramBean4 = new RSProjectParamBean(
                20, 3, 30, 200, 1.0F, 8, 10);
        paramBean4.setProjectName("轻度器官脱垂");
        paramBean4.setChannel(4);
        paramBean4.setCycletime(20);
        paramBean4.setDowntime(1);
        list.add(paramBean4);

        // Combines the 30 of the previous preset with the 250, 6 and 12 of the third preset.
        RSProjectParamBean paramBean5 = new RSProjectParamBean(
                20, 3, 30, 250, 1.0F, 6, 12);
        paramBean5.setProjectName("中度器官脱垂");
        paramBean5.setChannel(4);
        paramBean5.setCycletime(20);
        paramBean5.setDowntime(1);
        list.add(paramBean5);


        // The only row whose last two arguments sum to 16 (8 + 8), so its cycle time is 18 instead
        // of 20. Its third argument is 10, the lowest in the list.
        RSProjectParamBean paramBean6 = new RSProjectParamBean(
                20, 3, 10, 200, 1.0F, 8, 8);
        paramBean6.setProjectName("缓解盆底疼痛");
        paramBean6.setChannel(4);
        paramBean6.setCycletime(18);
        paramBean6.setDowntime(1);
        list.add(paramBean6);
        return list;
    }

    /**
     * 控尿肌电反馈训练初级
     * @return
     */
    private static ArrayList<RSProjectParamBean> createKLCJTemplateemplate(){
        // Four levels, with no "初中级" entry, all in mode 51. Cycle time 20 equals slow on 10 plus
        // slow off 10. Slow amplitude runs 10, 15, 20, 30. Fast amplitude runs 5, 5, 10, 15, so
        // the two lowest levels share fast amplitude 5. Fast timing fields are not set.
        ArrayList<RSProjectParamBean> list = new ArrayList<>();
        RSProjectParamBean paramBean1 = new RSProjectParamBean();
        paramBean1.setName("肌电控尿训练初阶");
        paramBean1.setProjectName("初级");
        paramBean1.setModeid(51);
        paramBean1.setCycleqty(1);
        paramBean1.setCycletime(20);
        paramBean1.setSlowofftime(10);
        paramBean1.setSlowontime(10);
        paramBean1.setSlowamplitude(10);
        paramBean1.setFastamplitude(5);
        list.add(paramBean1);

        RSProjectParamBean paramBean2 = new RSProjectParamBean();
        paramBean2.setName("肌电控尿训练初阶");
        paramBean2.setProjectName("中级");
        paramBean2.setModeid(51);
        paramBean2.setCycleqty(1);
        paramBean2.setCycletime(20);
        paramBean2.setSlowofftime(10);
        paramBean2.setSlowontime(10);
        paramBean2.setSlowamplitude(15);
        paramBean2.setFastamplitude(5);
        list.add(paramBean2);

        RSProjectParamBean paramBean3 = new RSProjectParamBean();
        paramBean3.setName("肌电控尿训练初阶");
        paramBean3.setProjectName("中高级");
        paramBean3.setModeid(51);
        paramBean3.setCycleqty(1);
        paramBean3.setCycletime(20);
        paramBean3.setSlowofftime(10);
        paramBean3.setSlowontime(10);
        paramBean3.setSlowamplitude(20);
        paramBean3.setFastamplitude(10);
        list.add(paramBean3);

        RSProjectParamBean paramBean4 = new RSProjectParamBean();
        paramBean4.setName("肌电控尿训练初阶");
        paramBean4.setProjectName("高级");
        paramBean4.setModeid(51);
        paramBean4.setCycleqty(1);
        paramBean4.setCycletime(20);
        paramBean4.setSlowofftime(10);
        paramBean4.setSlowontime(10);
        paramBean4.setSlowamplitude(30);
        paramBean4.setFastamplitude(15);
        list.add(paramBean4);
        return list;
    }

    /**
     * 控尿肌电反馈训练高阶
     * @return
     */
    private static ArrayList<RSProjectParamBean> createKLGJTemplateemplate(){
        // Uses the same four level names and the same slow and fast amplitudes as the 初阶 list. The
        // differences are mode 52 and slow on time 18, which makes cycle time 28 (18 + 10).
        ArrayList<RSProjectParamBean> list = new ArrayList<>();
        RSProjectParamBean paramBean1 = new RSProjectParamBean();
        paramBean1.setName("肌电控尿训练高阶");
        paramBean1.setProjectName("初级");
        paramBean1.setModeid(52);
        paramBean1.setCycleqty(1);
        paramBean1.setCycletime(28);
        paramBean1.setSlowofftime(10);
        paramBean1.setSlowontime(18);
        paramBean1.setSlowamplitude(10);
        paramBean1.setFastamplitude(5);
        list.add(paramBean1);

        RSProjectParamBean paramBean2 = new RSProjectParamBean();
        paramBean2.setName("肌电控尿训练高阶");
        paramBean2.setProjectName("中级");
        paramBean2.setModeid(52);
        paramBean2.setCycleqty(1);
        paramBean2.setCycletime(28);
        paramBean2.setSlowofftime(10);
        paramBean2.setSlowontime(18);
        paramBean2.setSlowamplitude(15);
        paramBean2.setFastamplitude(5);
        list.add(paramBean2);

        RSProjectParamBean paramBean3 = new RSProjectParamBean();
        paramBean3.setName("肌电控尿训练高阶");
        paramBean3.setProjectName("中高级");
        paramBean3.setModeid(52);
        paramBean3.setCycleqty(1);
        paramBean3.setCycletime(28);
        paramBean3.setSlowofftime(10);
        paramBean3.setSlowontime(18);
        paramBean3.setSlowamplitude(20);
        paramBean3.setFastamplitude(10);
        list.add(paramBean3);

        RSProjectParamBean paramBean4 = new RSProjectParamBean();
        paramBean4.setName("肌电控尿训练高阶");
        paramBean4.setProjectName("高级");
        paramBean4.setModeid(52);
        paramBean4.setCycleqty(1);
        paramBean4.setCycletime(28);
        paramBean4.setSlowofftime(10);
        paramBean4.setSlowontime(18);
        paramBean4.setSlowamplitude(30);
        paramBean4.setFastamplitude(15);
        list.add(paramBean4);
        return list;
    }
}
