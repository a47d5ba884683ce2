/*
 * Describes one request for a resident's plans and the record type that each returned plan is read
 * into. The request object holds two inputs, a command code and a resident code, which a
 * constructor sets once and nothing changes afterwards. getApi supplies the fixed endpoint path.
 * Each Bean carries a plan's identifiers, its planned and completed stage, project and duration
 * counts, first and last run dates, a doctor, a state string and a UI selection flag. Completion
 * is decided only by comparing the state string with one fixed code, so nothing here looks at the
 * completed counts.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;

/**
 * description: 加载我的方案
 */
public final class LoadMyPlanListApi implements IRequestApi {

    /**
     * The path is a constant and does not depend on either field, so both constructors reach the
     * same endpoint and differ only in the command code they send.
     */
    @Override
    public String getApi() {
        return "mmk/schemeapi/BIDocmentScheme";
    }

    /**
     * 获取自己关联的方案
     * @param docmentschemedocmentaccode 住户编码
     */
    public LoadMyPlanListApi(String docmentschemedocmentaccode) {
        // Delegates to the two-argument constructor with command code "2211". For example, new
        // LoadMyPlanListApi(code) ends with defineid "2211" and docmentschemedocmentaccode set to
        // code, the same result as calling the other constructor with those two values.
        this("2211", docmentschemedocmentaccode);
    }

    /**
     * 按指定命令码获取当前住户的方案
     * @param defineid 命令码
     * @param docmentschemedocmentaccode 住户编码
     */
    public LoadMyPlanListApi(String defineid, String docmentschemedocmentaccode) {
        // Both values are stored as given with no null or empty check, so a null resident code is
        // kept unchanged in the request.
        this.defineid = defineid;
        this.docmentschemedocmentaccode = docmentschemedocmentaccode;
    }

    /** 命令码 */
    private String defineid;

    /** 住户编码 */
    private String docmentschemedocmentaccode;

    /**
     * One plan record. Codes use long, while indexes, counts and the tag use int, so a code above
     * Integer.MAX_VALUE fits but an index that large would not.
     */
    public static class Bean implements Serializable {

        /**
         * A fixed serialVersionUID keeps earlier serialized Bean instances readable after methods
         * are added or fields are reordered, as long as the field types stay compatible.
         */
        private static final long serialVersionUID = -5515464843311631025L;

        /** 是否选中 */
        public boolean isSelected;

        private long tcocomparitionCode;
        private int tbidocmentschemeIdx;
        private int tbidocmentschemeDocmentidx;
        private long tbidocmentschemeSchemecode;
        private long tbidocmentschemeCode;
        private String tbidocmentschemeDesc;
        private int tbidocmentschemeTypeid;
        private String tbidocmentschemeKind;
        /**
         * Planned totals are the stage count, the project count and the total duration. The three
         * Done fields below hold the matching completed amounts, and no method in this class
         * compares the two sets.
         */
        private int tbidocmentschemeStageqty;
        private int tbidocmentschemeProjectqty;
        private int tbidocmentschemeLongtime;
        private int tbidocmentschemeDonestageqty;
        private int tbidocmentschemeDoneprojectqty;
        private int tbidocmentschemeDonelongtime;
        private String tbidocmentschemeDoctor;
        private int tbidocmentschemeFreq;
        private String tbidocmentschemeFirstdate;

        /**
         * The memo is a public field with no getter or setter, so callers read and write it
         * directly.
         */
        public String tbidocmentschemeMemo;

        private String tbidocmentschemeFirsttime;
        private String tbidocmentschemeLastdate;
        private String tbidocmentschemeLasttime;
        private String tbidocmentschemeLastdoctor;
        private String tbidocmentschemeState;
        private String tbidocmentschemeParam;
        private String tbidocmentschemeDatetime;
        private String tbidocmentschemeLastdatetime;
        private int tbidocmentschemeTag;

        /**
         * A separate public field whose name differs from tbidocmentschemeDatetime only in letter
         * case. A value set through setTbidocmentschemeDatetime does not appear here, and a value
         * set here does not appear there.
         */
        public String tbidocmentschemedatetime;

        public long getTcocomparitionCode() {
            return tcocomparitionCode;
        }

        public void setTcocomparitionCode(long tcocomparitionCode) {
            this.tcocomparitionCode = tcocomparitionCode;
        }

        public int getTbidocmentschemeIdx() {
            return tbidocmentschemeIdx;
        }

        public void setTbidocmentschemeIdx(int tbidocmentschemeIdx) {
            this.tbidocmentschemeIdx = tbidocmentschemeIdx;
        }

        public int getTbidocmentschemeDocmentidx() {
            return tbidocmentschemeDocmentidx;
        }

        public void setTbidocmentschemeDocmentidx(int tbidocmentschemeDocmentidx) {
            this.tbidocmentschemeDocmentidx = tbidocmentschemeDocmentidx;
        }

        /**
         * The scheme code and the plan code are both long and have separate accessors. Neither one
         * is derived from the other.
         */
        public long getTbidocmentschemeSchemecode() {
            return tbidocmentschemeSchemecode;
        }

        public void setTbidocmentschemeSchemecode(long tbidocmentschemeSchemecode) {
            this.tbidocmentschemeSchemecode = tbidocmentschemeSchemecode;
        }

        public long getTbidocmentschemeCode() {
            return tbidocmentschemeCode;
        }

        public void setTbidocmentschemeCode(long tbidocmentschemeCode) {
            this.tbidocmentschemeCode = tbidocmentschemeCode;
        }

        public String getTbidocmentschemeDesc() {
            return tbidocmentschemeDesc;
        }

        public void setTbidocmentschemeDesc(String tbidocmentschemeDesc) {
            this.tbidocmentschemeDesc = tbidocmentschemeDesc;
        }

        public int getTbidocmentschemeTypeid() {
            return tbidocmentschemeTypeid;
        }

        public void setTbidocmentschemeTypeid(int tbidocmentschemeTypeid) {
            this.tbidocmentschemeTypeid = tbidocmentschemeTypeid;
        }

        public String getTbidocmentschemeKind() {
            return tbidocmentschemeKind;
        }

        public void setTbidocmentschemeKind(String tbidocmentschemeKind) {
            this.tbidocmentschemeKind = tbidocmentschemeKind;
        }

        public int getTbidocmentschemeStageqty() {
            return tbidocmentschemeStageqty;
        }

        public void setTbidocmentschemeStageqty(int tbidocmentschemeStageqty) {
            this.tbidocmentschemeStageqty = tbidocmentschemeStageqty;
        }

        public int getTbidocmentschemeProjectqty() {
            return tbidocmentschemeProjectqty;
        }

        public void setTbidocmentschemeProjectqty(int tbidocmentschemeProjectqty) {
            this.tbidocmentschemeProjectqty = tbidocmentschemeProjectqty;
        }

        public int getTbidocmentschemeLongtime() {
            return tbidocmentschemeLongtime;
        }

        public void setTbidocmentschemeLongtime(int tbidocmentschemeLongtime) {
            this.tbidocmentschemeLongtime = tbidocmentschemeLongtime;
        }

        public int getTbidocmentschemeDonestageqty() {
            return tbidocmentschemeDonestageqty;
        }

        public void setTbidocmentschemeDonestageqty(int tbidocmentschemeDonestageqty) {
            this.tbidocmentschemeDonestageqty = tbidocmentschemeDonestageqty;
        }

        public int getTbidocmentschemeDoneprojectqty() {
            return tbidocmentschemeDoneprojectqty;
        }

        public void setTbidocmentschemeDoneprojectqty(int tbidocmentschemeDoneprojectqty) {
            this.tbidocmentschemeDoneprojectqty = tbidocmentschemeDoneprojectqty;
        }

        public int getTbidocmentschemeDonelongtime() {
            return tbidocmentschemeDonelongtime;
        }

        public void setTbidocmentschemeDonelongtime(int tbidocmentschemeDonelongtime) {
            this.tbidocmentschemeDonelongtime = tbidocmentschemeDonelongtime;
        }

        public String getTbidocmentschemeDoctor() {
            return tbidocmentschemeDoctor;
        }

        public void setTbidocmentschemeDoctor(String tbidocmentschemeDoctor) {
            this.tbidocmentschemeDoctor = tbidocmentschemeDoctor;
        }

        public int getTbidocmentschemeFreq() {
            return tbidocmentschemeFreq;
        }

        public void setTbidocmentschemeFreq(int tbidocmentschemeFreq) {
            this.tbidocmentschemeFreq = tbidocmentschemeFreq;
        }

        /**
         * First and last run dates and times are kept as separate strings, and nothing in this
         * class parses them or checks their format.
         */
        public String getTbidocmentschemeFirstdate() {
            return tbidocmentschemeFirstdate;
        }

        public void setTbidocmentschemeFirstdate(String tbidocmentschemeFirstdate) {
            this.tbidocmentschemeFirstdate = tbidocmentschemeFirstdate;
        }

        public String getTbidocmentschemeFirsttime() {
            return tbidocmentschemeFirsttime;
        }

        public void setTbidocmentschemeFirsttime(String tbidocmentschemeFirsttime) {
            this.tbidocmentschemeFirsttime = tbidocmentschemeFirsttime;
        }

        public String getTbidocmentschemeLastdate() {
            return tbidocmentschemeLastdate;
        }

        public void setTbidocmentschemeLastdate(String tbidocmentschemeLastdate) {
            this.tbidocmentschemeLastdate = tbidocmentschemeLastdate;
        }

        public String getTbidocmentschemeLasttime() {
            return tbidocmentschemeLasttime;
        }

        public void setTbidocmentschemeLasttime(String tbidocmentschemeLasttime) {
            this.tbidocmentschemeLasttime = tbidocmentschemeLasttime;
        }

        public String getTbidocmentschemeLastdoctor() {
            return tbidocmentschemeLastdoctor;
        }

        public void setTbidocmentschemeLastdoctor(String tbidocmentschemeLastdoctor) {
            this.tbidocmentschemeLastdoctor = tbidocmentschemeLastdoctor;
        }

        public String getTbidocmentschemeState() {
            return tbidocmentschemeState;
        }

        /**
         * 判断此方案是否执行完毕
         *
         * @return 是否执行完毕
         */
        public boolean isCompleted() {
            // Calling equals on the literal keeps a null state from throwing. A null state returns
            // false, "BISCSTFN" returns true, and any other value, including one with different
            // letter case, returns false.
            return "BISCSTFN".equals(tbidocmentschemeState);
        }

        /**
         * isCompleted is computed on each call rather than cached, so setting a new state here
         * changes its result at once.
         */
        public void setTbidocmentschemeState(String tbidocmentschemeState) {
            this.tbidocmentschemeState = tbidocmentschemeState;
        }

        public String getTbidocmentschemeParam() {
            return tbidocmentschemeParam;
        }

        public void setTbidocmentschemeParam(String tbidocmentschemeParam) {
            this.tbidocmentschemeParam = tbidocmentschemeParam;
        }

        public String getTbidocmentschemeDatetime() {
            return tbidocmentschemeDatetime;
        }

        public void setTbidocmentschemeDatetime(String tbidocmentschemeDatetime) {
            this.tbidocmentschemeDatetime = tbidocmentschemeDatetime;
        }

        public String getTbidocmentschemeLastdatetime() {
            return tbidocmentschemeLastdatetime;
        }

        public void setTbidocmentschemeLastdatetime(String tbidocmentschemeLastdatetime) {
            this.tbidocmentschemeLastdatetime = tbidocmentschemeLastdatetime;
        }

        public int getTbidocmentschemeTag() {
            return tbidocmentschemeTag;
        }

        public void setTbidocmentschemeTag(int tbidocmentschemeTag) {
            this.tbidocmentschemeTag = tbidocmentschemeTag;
        }
    }
}
