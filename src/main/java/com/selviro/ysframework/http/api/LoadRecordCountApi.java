/*
 * Builds the request that asks the record service for the current user's training counts by
 * category, and holds the typed reply. The constructor copies the account code and document index
 * of the user stored by LoginUtils into fields. So an instance must be created only after that
 * user data can be read, and it keeps those values even if the stored user changes later. getApi
 * gives the endpoint path, and EasyHttp sends the object's fields as the request parameters. The
 * reply maps onto the nested Bean, where every field is an int counter with a plain get/set pair.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.other.LoginUtils;

public final class LoadRecordCountApi implements IRequestApi {
    @Override
    public String getApi() {
        // Relative path only; the host comes from the EasyHttp server setting, not from this
        // class.
        return "mmk/recordapi/WLGetProjectTypeID";
    }

    /**
     * Fixed identifier sent with every request of this type; it does not depend on the user and is
     * the same for all instances.
     */
    private String defineid = "101101";
    private String projecttypeidaccode;      //用户账号    是    字符
    private int projecttypeiddocmentidx;     //用户idx    是    整型

    /**
     * Takes no arguments because the user identity always comes from LoginUtils, unlike the
     * list-count request, which receives the account code and index from its caller.
     */
    public LoadRecordCountApi() {
        // The stored user is read once, and both fields below come from this one snapshot, so the
        // account code and the index always belong to the same user record.
        UserInfoBean readUserInfo = LoginUtils.readUserInfo();
        this.projecttypeidaccode = readUserInfo.getUseraccode();
        this.projecttypeiddocmentidx = readUserInfo.getDocmentidx();
    }

    /**
     * Reply holder with independent counters; a counter that is never set keeps Java's int default
     * of 0, so a zero here cannot be told apart from a value that was never filled.
     */
    public static class Bean {
        /**
         * First group of eleven counters, ending at urinationcount, kept apart from the device and
         * myoelectric groups declared below.
         */
        private int pressurefastmusclecount;
        private int slowpressuremusclecount;
        private int stressfastslowmusclecount;
        private int thefirstorderofurinecontrolcount;
        private int highorderurinecontrolcount;
        private int stressstagetrainingcount;
        private int freedomofpressurecount;
        private int stressbiofeedbackcount;
        private int emgbiofeedbackcount;
        private int myoelectrictriggeringcount;
        private int urinationcount;

        /**
         * Device, scenario and body-area counters; the trailing notes label what each one counts.
         */
        private int rehabilitationdevicestagecount;     //阶段训练
        private int rehabilitationdevicefreedomcount;       //自由训练
        private int recoverydevicescenario; //场景
        private int chestcount;     //壓胸计数
        private int abdomencount;   //壓腹计数
        private int recoverycount;  //盆底计数
        private int trainingcount;  //训练计数
        private int assessmentcount;    //评估计数
        private int rehabilitativecount;    //康复计数

        //肌电治疗统计
        private int myoelectricfastmusclecount; //慢肌快收缩肌电康复
        private int myoelectricslowmusclecount; //快肌慢收缩肌电康复
        private int myoelectricfastslowmusclecount; //快慢收缩肌电康复
        private int highmyoelectricordercount;  //高位肌电怔提

        /**
         * Urination-control counters for the first-stage and high-order levels, kept as two
         * separate values.
         */
        private int myoelectronicurinaryfirststagecount;    //肌电排尿控制一级
        private int myoelectronicurinehighordercount;   //肌电排尿控制高级

        /**
         * Every accessor is a plain pass-through with no range check, so negative or very large
         * values are stored and returned unchanged.
         */
        public int getPressurefastmusclecount() {
            return pressurefastmusclecount;
        }

        public void setPressurefastmusclecount(int pressurefastmusclecount) {
            this.pressurefastmusclecount = pressurefastmusclecount;
        }

        public int getSlowpressuremusclecount() {
            return slowpressuremusclecount;
        }

        public void setSlowpressuremusclecount(int slowpressuremusclecount) {
            this.slowpressuremusclecount = slowpressuremusclecount;
        }

        public int getStressfastslowmusclecount() {
            return stressfastslowmusclecount;
        }

        public void setStressfastslowmusclecount(int stressfastslowmusclecount) {
            this.stressfastslowmusclecount = stressfastslowmusclecount;
        }

        public int getThefirstorderofurinecontrolcount() {
            return thefirstorderofurinecontrolcount;
        }

        public void setThefirstorderofurinecontrolcount(int thefirstorderofurinecontrolcount) {
            this.thefirstorderofurinecontrolcount = thefirstorderofurinecontrolcount;
        }

        public int getHighorderurinecontrolcount() {
            return highorderurinecontrolcount;
        }

        public void setHighorderurinecontrolcount(int highorderurinecontrolcount) {
            this.highorderurinecontrolcount = highorderurinecontrolcount;
        }

        public int getStressstagetrainingcount() {
            return stressstagetrainingcount;
        }

        public void setStressstagetrainingcount(int stressstagetrainingcount) {
            this.stressstagetrainingcount = stressstagetrainingcount;
        }

        public int getFreedomofpressurecount() {
            return freedomofpressurecount;
        }

        public void setFreedomofpressurecount(int freedomofpressurecount) {
            this.freedomofpressurecount = freedomofpressurecount;
        }

        public int getStressbiofeedbackcount() {
            return stressbiofeedbackcount;
        }

        public void setStressbiofeedbackcount(int stressbiofeedbackcount) {
            this.stressbiofeedbackcount = stressbiofeedbackcount;
        }

        public int getEmgbiofeedbackcount() {
            return emgbiofeedbackcount;
        }

        public void setEmgbiofeedbackcount(int emgbiofeedbackcount) {
            this.emgbiofeedbackcount = emgbiofeedbackcount;
        }

        public int getMyoelectrictriggeringcount() {
            return myoelectrictriggeringcount;
        }

        public void setMyoelectrictriggeringcount(int myoelectrictriggeringcount) {
            this.myoelectrictriggeringcount = myoelectrictriggeringcount;
        }

        public int getUrinationcount() {
            return urinationcount;
        }

        public void setUrinationcount(int urinationcount) {
            this.urinationcount = urinationcount;
        }

        /**
         * Accessors for the device-stage and freedom counters follow the same order as the field
         * declarations above.
         */
        public int getRehabilitationdevicestagecount() {
            return rehabilitationdevicestagecount;
        }

        public void setRehabilitationdevicestagecount(int rehabilitationdevicestagecount) {
            this.rehabilitationdevicestagecount = rehabilitationdevicestagecount;
        }

        public int getRehabilitationdevicefreedomcount() {
            return rehabilitationdevicefreedomcount;
        }

        public void setRehabilitationdevicefreedomcount(int rehabilitationdevicefreedomcount) {
            this.rehabilitationdevicefreedomcount = rehabilitationdevicefreedomcount;
        }

        public int getRecoverydevicescenario() {
            return recoverydevicescenario;
        }

        public void setRecoverydevicescenario(int recoverydevicescenario) {
            this.recoverydevicescenario = recoverydevicescenario;
        }

        /**
         * The chest, abdomen and recovery counts are independent; no method here sums them or
         * checks one against another.
         */
        public int getChestcount() {
            return chestcount;
        }

        public void setChestcount(int chestcount) {
            this.chestcount = chestcount;
        }

        public int getAbdomencount() {
            return abdomencount;
        }

        public void setAbdomencount(int abdomencount) {
            this.abdomencount = abdomencount;
        }

        public int getRecoverycount() {
            return recoverycount;
        }

        public void setRecoverycount(int recoverycount) {
            this.recoverycount = recoverycount;
        }

        /**
         * The training, assessment and rehabilitative counts are stored separately, and none of
         * them is computed from the others.
         */
        public int getTrainingcount() {
            return trainingcount;
        }

        public void setTrainingcount(int trainingcount) {
            this.trainingcount = trainingcount;
        }

        public int getAssessmentcount() {
            return assessmentcount;
        }

        public void setAssessmentcount(int assessmentcount) {
            this.assessmentcount = assessmentcount;
        }

        public int getRehabilitativecount() {
            return rehabilitativecount;
        }

        public void setRehabilitativecount(int rehabilitativecount) {
            this.rehabilitativecount = rehabilitativecount;
        }

        /**
         * Myoelectric accessors; each one reads or writes only its own field.
         */
        public int getMyoelectricfastmusclecount() {
            return myoelectricfastmusclecount;
        }

        public void setMyoelectricfastmusclecount(int myoelectricfastmusclecount) {
            this.myoelectricfastmusclecount = myoelectricfastmusclecount;
        }

        public int getMyoelectricslowmusclecount() {
            return myoelectricslowmusclecount;
        }

        public void setMyoelectricslowmusclecount(int myoelectricslowmusclecount) {
            this.myoelectricslowmusclecount = myoelectricslowmusclecount;
        }

        public int getMyoelectricfastslowmusclecount() {
            return myoelectricfastslowmusclecount;
        }

        public void setMyoelectricfastslowmusclecount(int myoelectricfastslowmusclecount) {
            this.myoelectricfastslowmusclecount = myoelectricfastslowmusclecount;
        }

        public int getHighmyoelectricordercount() {
            return highmyoelectricordercount;
        }

        public void setHighmyoelectricordercount(int highmyoelectricordercount) {
            this.highmyoelectricordercount = highmyoelectricordercount;
        }

        public int getMyoelectronicurinaryfirststagecount() {
            return myoelectronicurinaryfirststagecount;
        }

        public void setMyoelectronicurinaryfirststagecount(int myoelectronicurinaryfirststagecount) {
            this.myoelectronicurinaryfirststagecount = myoelectronicurinaryfirststagecount;
        }

        /**
         * Last accessor pair; a new counter needs its field plus a matching get/set pair in the
         * same style.
         */
        public int getMyoelectronicurinehighordercount() {
            return myoelectronicurinehighordercount;
        }

        public void setMyoelectronicurinehighordercount(int myoelectronicurinehighordercount) {
            this.myoelectronicurinehighordercount = myoelectronicurinehighordercount;
        }
    }
}
