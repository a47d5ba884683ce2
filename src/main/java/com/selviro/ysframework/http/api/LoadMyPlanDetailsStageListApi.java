/*
 * Builds the request for the stages of one user plan and models each returned stage. The account
 * code and plan code arrive as strings in the constructor and go out with a constant definition
 * id. Each Bean mirrors one stage record and can also carry that stage's project items as
 * LoadMyPlanDetailsDrillListApi.Bean objects, attached through setDrillProjectList. isCompleted
 * decides completion from the state code, using the same two codes as the project items.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

/**
 * 加载我的计划阶段列表
 */
public final class LoadMyPlanDetailsStageListApi implements IRequestApi {

    /**
     * The plan details request takes the plan code as a long, but this one takes it as a String
     * and sends it unchanged.
     */
    public LoadMyPlanDetailsStageListApi(String docmentschemedocmentaccode, String docmentschemestagedocmentschemecode) {
        this.docmentschemedocmentaccode = docmentschemedocmentaccode;
        this.docmentschemestagedocmentschemecode = docmentschemestagedocmentschemecode;
    }

    @Override
    public String getApi() {
        return "mmk/schemeapi/BIDocmentSchemeStage";
    }

    /**
     * Constant definition id sent with every stage request.
     */
    private final String defineid = "2221";

    private String docmentschemedocmentaccode;//医生
    private String docmentschemestagedocmentschemecode;//计划编码

    /**
     * The Bean is Serializable, and so is the project item type in its drill list. A stage can
     * therefore be serialized together with its items, as far as those items' own fields allow.
     */
    public static class Bean implements Serializable {

        /**
         * Gson fills these private fields by name from the response, so each must keep the
         * server's key spelling.
         */
        private int tbidocmentschemestageIdx;
        private String tbidocmentschemestageLastdatetime;
        private int tbidocmentschemestageTag;

        /**训练阶段周期数量*/
        private int tbidocmentschemestageQty;
        /**训练阶段时长*/
        private int tbidocmentschemestageLongtime;
        private int tbidocmentschemestageDocmentidx;
        /**训练阶段计划时间*/
        private String tbidocmentschemestagePlanneddate;
        /**训练阶段编码*/
        private long tbidocmentschemestageSchemestagecode;
        /**训练完成时间*/
        private String tbidocmentschemestageDonedate;
        /** 模式参数 */
        private String tbidocmentschemestageParam;
        private int tbidocmentschemestageSeq;
        private long tbidocmentschemestageDocmentschemecode;
        /**
         * Stays null until Gson finds a matching key in the response or setDrillProjectList is
         * called.
         */
        private List<LoadMyPlanDetailsDrillListApi.Bean> drillProjectList;
        /**
         * Each of the long code fields is set on its own; no method here derives one from another.
         */
        private long tbidocmentschemestageCode;
        /**
         * 完成状态
         * BISCSTFN(完成)
         */
        private String tbidocmentschemestageState;
        private long tbidocmentschemestageSchemecode;
        private String tbidocmentschemestageDesc;

        /**
         * Returns the stored list itself, not a copy, so edits by the caller change this stage.
         */
        public List<LoadMyPlanDetailsDrillListApi.Bean> getDrillProjectList() {
            return drillProjectList;
        }

        /**
         * Keeps the caller's list reference as given.
         */
        public void setDrillProjectList(List<LoadMyPlanDetailsDrillListApi.Bean> drillProjectList) {
            this.drillProjectList = drillProjectList;
        }

        public int getTbidocmentschemestageIdx() {
            return tbidocmentschemestageIdx;
        }

        public void setTbidocmentschemestageIdx(int tbidocmentschemestageIdx) {
            this.tbidocmentschemestageIdx = tbidocmentschemestageIdx;
        }

        public int getTbidocmentschemestageDocmentidx() {
            return tbidocmentschemestageDocmentidx;
        }

        public void setTbidocmentschemestageDocmentidx(int tbidocmentschemestageDocmentidx) {
            this.tbidocmentschemestageDocmentidx = tbidocmentschemestageDocmentidx;
        }

        public long getTbidocmentschemestageDocmentschemecode() {
            return tbidocmentschemestageDocmentschemecode;
        }

        public void setTbidocmentschemestageDocmentschemecode(long tbidocmentschemestageDocmentschemecode) {
            this.tbidocmentschemestageDocmentschemecode = tbidocmentschemestageDocmentschemecode;
        }

        public long getTbidocmentschemestageSchemecode() {
            return tbidocmentschemestageSchemecode;
        }

        public void setTbidocmentschemestageSchemecode(long tbidocmentschemestageSchemecode) {
            this.tbidocmentschemestageSchemecode = tbidocmentschemestageSchemecode;
        }

        public long getTbidocmentschemestageSchemestagecode() {
            return tbidocmentschemestageSchemestagecode;
        }

        public void setTbidocmentschemestageSchemestagecode(long tbidocmentschemestageSchemestagecode) {
            this.tbidocmentschemestageSchemestagecode = tbidocmentschemestageSchemestagecode;
        }

        public long getTbidocmentschemestageCode() {
            return tbidocmentschemestageCode;
        }

        public void setTbidocmentschemestageCode(long tbidocmentschemestageCode) {
            this.tbidocmentschemestageCode = tbidocmentschemestageCode;
        }

        public String getTbidocmentschemestageDesc() {
            return tbidocmentschemestageDesc;
        }

        public void setTbidocmentschemestageDesc(String tbidocmentschemestageDesc) {
            this.tbidocmentschemestageDesc = tbidocmentschemestageDesc;
        }

        public int getTbidocmentschemestageQty() {
            return tbidocmentschemestageQty;
        }

        public void setTbidocmentschemestageQty(int tbidocmentschemestageQty) {
            this.tbidocmentschemestageQty = tbidocmentschemestageQty;
        }

        public int getTbidocmentschemestageLongtime() {
            return tbidocmentschemestageLongtime;
        }

        public void setTbidocmentschemestageLongtime(int tbidocmentschemestageLongtime) {
            this.tbidocmentschemestageLongtime = tbidocmentschemestageLongtime;
        }

        public int getTbidocmentschemestageSeq() {
            return tbidocmentschemestageSeq;
        }

        public void setTbidocmentschemestageSeq(int tbidocmentschemestageSeq) {
            this.tbidocmentschemestageSeq = tbidocmentschemestageSeq;
        }

        public String getTbidocmentschemestagePlanneddate() {
            return tbidocmentschemestagePlanneddate;
        }

        public void setTbidocmentschemestagePlanneddate(String tbidocmentschemestagePlanneddate) {
            this.tbidocmentschemestagePlanneddate = tbidocmentschemestagePlanneddate;
        }

        public String getTbidocmentschemestageDonedate() {
            return tbidocmentschemestageDonedate;
        }

        public void setTbidocmentschemestageDonedate(String tbidocmentschemestageDonedate) {
            this.tbidocmentschemestageDonedate = tbidocmentschemestageDonedate;
        }

        public String getTbidocmentschemestageState() {
            return tbidocmentschemestageState;
        }

        /**
         * Uses the same rule as the project items: "BISCSTFN" or "BISCSTBT" gives true, and null,
         * empty or any other state gives false, because equals is called on the literal.
         */
        public boolean isCompleted() {
            return "BISCSTFN".equals(tbidocmentschemestageState) || "BISCSTBT".equals(tbidocmentschemestageState);
        }

        /**
         * Changing the state through this setter changes what isCompleted reports on its next
         * call.
         */
        public void setTbidocmentschemestageState(String tbidocmentschemestageState) {
            this.tbidocmentschemestageState = tbidocmentschemestageState;
        }

        /**
         * Returns the raw mode parameter string; unlike the project items, a stage has no method
         * that parses it.
         */
        public String getTbidocmentschemestageParam() {
            return tbidocmentschemestageParam;
        }

        public void setTbidocmentschemestageParam(String tbidocmentschemestageParam) {
            this.tbidocmentschemestageParam = tbidocmentschemestageParam;
        }

        public String getTbidocmentschemestageLastdatetime() {
            return tbidocmentschemestageLastdatetime;
        }

        public void setTbidocmentschemestageLastdatetime(String tbidocmentschemestageLastdatetime) {
            this.tbidocmentschemestageLastdatetime = tbidocmentschemestageLastdatetime;
        }

        public int getTbidocmentschemestageTag() {
            return tbidocmentschemestageTag;
        }

        public void setTbidocmentschemestageTag(int tbidocmentschemestageTag) {
            this.tbidocmentschemestageTag = tbidocmentschemestageTag;
        }

    }


}
