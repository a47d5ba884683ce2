/*
 * Builds the request that loads plan entries for one plan type and project code from the
 * "mmk/tbaprojectplan/BALoadTbaprojectplan" endpoint. The caller supplies the type id and project
 * code to the constructor. Device model and app name are captured when the object is created, not
 * when it is sent. Each returned row maps onto Bean. Bean keeps its extra settings as raw JSON
 * text and parses that text into PlanParamInfo only when asked.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.config.IRequestApi;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.other.MyUtils;

import java.io.Serializable;

public final class LoadRecoveryTreatmentListApi implements IRequestApi {

    @Override
    public String getApi() {
        // Relative path of the endpoint; the HTTP client joins it to its base URL.
        return "mmk/tbaprojectplan/BALoadTbaprojectplan";
    }


    /**
     * Fixed request identifier sent with every instance; it is never changed after construction.
     */
    private String defineid = "3211";

    /**
     * Read once, at construction, from the default MMKV store under key "deviceType". A value
     * stored later is not seen by an object that already exists.
     */
    private final String devicemodel = MMKV.defaultMMKV().decodeString("deviceType");//设备型号
    /**
     * Captured at construction, like devicemodel.
     */
    private final String softname = MyUtils.getAppName();
    private int projectplantypeid;
    private long projectplanprojectcode;


    /**
     * Both arguments are stored as given, with no range or null checks, and together select which
     * plans the server returns.
     */
    public LoadRecoveryTreatmentListApi(int projectplantypeid, long projectplanprojectcode) {
        this.projectplantypeid = projectplantypeid;
        this.projectplanprojectcode = projectplanprojectcode;
    }

    /**
     * One plan row from the response, filled by field name. It is Serializable, so it can be put
     * into a Bundle or Intent as is.
     */
    public static class Bean implements Serializable{

        /**
         * A fixed serialVersionUID keeps already serialized Beans readable after unrelated changes
         * to the class.
         */
        private static final long serialVersionUID = 1061723198521862895L;
        private int tbaprojectplanIdx;
        /**
         * Typed as Object, so this field holds whatever JSON value arrives (number, string or
         * null) without forcing a type; the other Object fields work the same way.
         */
        private Object tbaprojectplanAccode;
        private long tbaprojectplanCode;
        private String tbaprojectplanDesc;
        private String tbaprojectplanMemo;
        private Object tbaprojectplanLevel;
        private int tbaprojectplanTypeid;
        private Object tbaprojectplanKind;
        private int tbaprojectplanSeq;
        private Object tbaprojectplanLimit;
        /**
         * Raw JSON text; only its "totalquantity" key is read, through getPlanParamInfo.
         */
        private String tbaprojectplanParam;
        private long tbaprojectplanProjectcode;
        private String tbaprojectplanDatetime;
        private String tbaprojectplanLastdatetime;
        private int tbaprojectplanAttribute;
        private int tbaprojectplanTag;

        public int getTbaprojectplanIdx() {
            return tbaprojectplanIdx;
        }

        public void setTbaprojectplanIdx(int tbaprojectplanIdx) {
            this.tbaprojectplanIdx = tbaprojectplanIdx;
        }

        public Object getTbaprojectplanAccode() {
            return tbaprojectplanAccode;
        }

        public void setTbaprojectplanAccode(Object tbaprojectplanAccode) {
            this.tbaprojectplanAccode = tbaprojectplanAccode;
        }

        public long getTbaprojectplanCode() {
            return tbaprojectplanCode;
        }

        public void setTbaprojectplanCode(long tbaprojectplanCode) {
            this.tbaprojectplanCode = tbaprojectplanCode;
        }

        public String getTbaprojectplanDesc() {
            return tbaprojectplanDesc;
        }

        public void setTbaprojectplanDesc(String tbaprojectplanDesc) {
            this.tbaprojectplanDesc = tbaprojectplanDesc;
        }

        public String getTbaprojectplanMemo() {
            return tbaprojectplanMemo;
        }

        public void setTbaprojectplanMemo(String tbaprojectplanMemo) {
            this.tbaprojectplanMemo = tbaprojectplanMemo;
        }

        public Object getTbaprojectplanLevel() {
            return tbaprojectplanLevel;
        }

        public void setTbaprojectplanLevel(Object tbaprojectplanLevel) {
            this.tbaprojectplanLevel = tbaprojectplanLevel;
        }

        public int getTbaprojectplanTypeid() {
            return tbaprojectplanTypeid;
        }

        public void setTbaprojectplanTypeid(int tbaprojectplanTypeid) {
            this.tbaprojectplanTypeid = tbaprojectplanTypeid;
        }

        public Object getTbaprojectplanKind() {
            return tbaprojectplanKind;
        }

        public void setTbaprojectplanKind(Object tbaprojectplanKind) {
            this.tbaprojectplanKind = tbaprojectplanKind;
        }

        public int getTbaprojectplanSeq() {
            return tbaprojectplanSeq;
        }

        public void setTbaprojectplanSeq(int tbaprojectplanSeq) {
            this.tbaprojectplanSeq = tbaprojectplanSeq;
        }

        public Object getTbaprojectplanLimit() {
            return tbaprojectplanLimit;
        }

        public void setTbaprojectplanLimit(Object tbaprojectplanLimit) {
            this.tbaprojectplanLimit = tbaprojectplanLimit;
        }

        public String getTbaprojectplanParam() {
            return tbaprojectplanParam;
        }

        /**
         * Parses tbaprojectplanParam again on every call and returns a new object each time;
         * nothing is cached. Null or "" gives an empty PlanParamInfo with totalquantity 0.
         * Malformed JSON is not caught here, so the Gson parse exception reaches the caller.
         */
        public PlanParamInfo getPlanParamInfo(){
            if(TextUtils.isEmpty(tbaprojectplanParam)){
                return new PlanParamInfo();
            }

            PlanParamInfo planParamInfo = GsonUtils.fromJson(tbaprojectplanParam, PlanParamInfo.class);
            return planParamInfo;
        }

        public void setTbaprojectplanParam(String tbaprojectplanParam) {
            this.tbaprojectplanParam = tbaprojectplanParam;
        }

        public long getTbaprojectplanProjectcode() {
            return tbaprojectplanProjectcode;
        }

        public void setTbaprojectplanProjectcode(long tbaprojectplanProjectcode) {
            this.tbaprojectplanProjectcode = tbaprojectplanProjectcode;
        }

        public String getTbaprojectplanDatetime() {
            return tbaprojectplanDatetime;
        }

        public void setTbaprojectplanDatetime(String tbaprojectplanDatetime) {
            this.tbaprojectplanDatetime = tbaprojectplanDatetime;
        }

        public String getTbaprojectplanLastdatetime() {
            return tbaprojectplanLastdatetime;
        }

        public void setTbaprojectplanLastdatetime(String tbaprojectplanLastdatetime) {
            this.tbaprojectplanLastdatetime = tbaprojectplanLastdatetime;
        }

        public int getTbaprojectplanAttribute() {
            return tbaprojectplanAttribute;
        }

        public void setTbaprojectplanAttribute(int tbaprojectplanAttribute) {
            this.tbaprojectplanAttribute = tbaprojectplanAttribute;
        }

        public int getTbaprojectplanTag() {
            return tbaprojectplanTag;
        }

        public void setTbaprojectplanTag(int tbaprojectplanTag) {
            this.tbaprojectplanTag = tbaprojectplanTag;
        }

        /**
         * Typed view of the param JSON: Gson fills totalquantity and skips any other keys.
         */
        public static class PlanParamInfo{
            private int totalquantity;

            public int getTotalquantity() {
                return totalquantity;
            }

            public void setTotalquantity(int totalquantity) {
                this.totalquantity = totalquantity;
            }
        }
    }
}
