/*
 * Requests one user's records for a single project code and date, and defines the record Bean that
 * the scheme-stage and project-type loaders reuse by subclassing. The three constructor arguments
 * are stored as given, and together with defineid they form the parameters for the shared record
 * endpoint. The Bean holds one record's raw fields plus three derived views. The first is a
 * completion check against a fixed state code. The second checks that at least 80 percent of the
 * planned time was used. The third is a training-parameter object parsed lazily from the param
 * JSON string.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.RecordDrillParamBean;

import java.io.Serializable;

public final class LoadRecordListDataByProjectCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/recordapi/BILoadDocmentRecord";
    }

    /**
     * Selects this query variant on the shared endpoint; the scheme-stage and project-type loaders
     * send other values with the same path.
     */
    private String defineid = "2112";
    private int docmentrecorddocmentidx;

    private long docmentrecordprojectcode;
    /**
     * The date string is passed through unchanged, so its format is whatever the caller supplies;
     * nothing here parses or checks it.
     */
    private String docmentrecorddatetime;

    /**
     * Unlike the project-type and scheme-stage loaders, this one takes the user index as an
     * argument instead of reading it from LoginUtils, so the caller chooses whose records are
     * loaded.
     */
    public LoadRecordListDataByProjectCodeApi(int docmentrecorddocmentidx,
                                              long docmentrecordprojectcode, String docmentrecorddatetime) {
        this.docmentrecorddocmentidx = docmentrecorddocmentidx;
        this.docmentrecordprojectcode = docmentrecordprojectcode;
        this.docmentrecorddatetime = docmentrecorddatetime;
    }

    /**
     * Base record type for two other loaders, so adding or renaming a field here changes their
     * replies too.
     */
    public static class Bean implements Serializable {

        /**
         * Fixed version ID, so serialized copies of a record stay readable across builds as long
         * as the fields stay compatible; changing it makes older copies unreadable.
         */
        private static final long serialVersionUID = -2961604122695264853L;

        /**
         * tbidocmentrecord_Idx : 0
         * tbidocmentrecord_Docmentidx : 0
         * tbidocmentrecord_Code : 0
         * tbidocmentrecord_Devicemodel : 0
         * tbidocmentrecord_Projectkind : ""
         * tbidocmentrecord_Projecttypeid : 0
         * tbidocmentrecord_Projectcode : 0
         * tbidocmentrecord_Projectdesc : ""
         * tbidocmentrecord_Plannedtime : 0
         * tbidocmentrecord_Usedtime : 0
         * tbidocmentrecord_Begindate : ""
         * tbidocmentrecord_Begintime : ""
         * tbidocmentrecord_Enddate : ""
         * tbidocmentrecord_Endtime : ""
         * tbidocmentrecord_Schemecode : Object
         * tbidocmentrecord_Schemestagecode : Object
         * tbidocmentrecord_Schemestageprojectcode : Object
         * tbidocmentrecord_Param : ""
         * tbidocmentrecord_State : ""
         * tbidocmentrecord_Doctor : Object
         * tbidocmentrecord_Datetime : ""
         * tbidocmentrecord_Importcode : Object
         * tbidocmentrecord_Comparitioncode : Object
         * tbidocmentrecord_Tag : 0
         * tbidocmentrecord_Plancode : Object
         */

        private int tbidocmentrecordIdx;
        private int tbidocmentrecordDocmentidx;
        private long tbidocmentrecordCode;
        private String tbidocmentrecordDevicemodel;
        private int tbidocmentrecordProjecttypeid;
        private long tbidocmentrecordProjectcode;
        private String tbidocmentrecordProjectdesc;
        /**
         * Planned time and used time are the two inputs to isComplete80, so they must be in the
         * same unit for the percentage to mean anything.
         */
        private int tbidocmentrecordPlannedtime;
        private int tbidocmentrecordUsedtime;
        private String tbidocmentrecordBegindate;
        private String tbidocmentrecordBegintime;
        private String tbidocmentrecordEnddate;
        private String tbidocmentrecordEndtime;
        /**
         * The Object-typed fields keep whatever value type the reply carries, so callers must
         * check the type or cast before use.
         */
        private Object tbidocmentrecordSchemecode;
        private Object tbidocmentrecordSchemestagecode;
        private Object tbidocmentrecordSchemestageprojectcode;
        private String tbidocmentrecordParam;
        private String tbidocmentrecordState;
        private Object tbidocmentrecordDoctor;
        private String tbidocmentrecordDatetime;
        private Object tbidocmentrecordImportcode;
        private Object tbidocmentrecordComparitioncode;
        private int tbidocmentrecordTag;
        private Object tbidocmentrecordPlancode;
        private String tbidocmentrecordProjectkind;
        /**
         * Public, with no accessors, and missing from the field list above, so code reads and
         * writes it directly.
         */
        public String tbidocmentrecordDevicemodelname;
        /**
         * Cache for getRecordDrillParam; it starts as null and is set on the first call.
         */
        private RecordDrillParamBean recordDrillParamBean;

        /**
         * The accessors from here on are plain pass-throughs with no validation, apart from the
         * three derived methods.
         */
        public int getTbidocmentrecordIdx() {
            return tbidocmentrecordIdx;
        }

        public void setTbidocmentrecordIdx(int tbidocmentrecordIdx) {
            this.tbidocmentrecordIdx = tbidocmentrecordIdx;
        }

        public int getTbidocmentrecordDocmentidx() {
            return tbidocmentrecordDocmentidx;
        }

        public void setTbidocmentrecordDocmentidx(int tbidocmentrecordDocmentidx) {
            this.tbidocmentrecordDocmentidx = tbidocmentrecordDocmentidx;
        }

        public long getTbidocmentrecordCode() {
            return tbidocmentrecordCode;
        }

        public void setTbidocmentrecordCode(long tbidocmentrecordCode) {
            this.tbidocmentrecordCode = tbidocmentrecordCode;
        }

        public String getTbidocmentrecordDevicemodel() {
            return tbidocmentrecordDevicemodel;
        }

        public void setTbidocmentrecordDevicemodel(String tbidocmentrecordDevicemodel) {
            this.tbidocmentrecordDevicemodel = tbidocmentrecordDevicemodel;
        }

        public String getTbidocmentrecordProjectkind() {
            return tbidocmentrecordProjectkind;
        }

        public void setTbidocmentrecordProjectkind(String tbidocmentrecordProjectkind) {
            this.tbidocmentrecordProjectkind = tbidocmentrecordProjectkind;
        }

        public int getTbidocmentrecordProjecttypeid() {
            return tbidocmentrecordProjecttypeid;
        }

        public void setTbidocmentrecordProjecttypeid(int tbidocmentrecordProjecttypeid) {
            this.tbidocmentrecordProjecttypeid = tbidocmentrecordProjecttypeid;
        }

        public long getTbidocmentrecordProjectcode() {
            return tbidocmentrecordProjectcode;
        }

        public void setTbidocmentrecordProjectcode(long tbidocmentrecordProjectcode) {
            this.tbidocmentrecordProjectcode = tbidocmentrecordProjectcode;
        }

        public String getTbidocmentrecordProjectdesc() {
            return tbidocmentrecordProjectdesc;
        }

        public void setTbidocmentrecordProjectdesc(String tbidocmentrecordProjectdesc) {
            this.tbidocmentrecordProjectdesc = tbidocmentrecordProjectdesc;
        }

        public int getTbidocmentrecordPlannedtime() {
            return tbidocmentrecordPlannedtime;
        }

        public void setTbidocmentrecordPlannedtime(int tbidocmentrecordPlannedtime) {
            this.tbidocmentrecordPlannedtime = tbidocmentrecordPlannedtime;
        }

        public int getTbidocmentrecordUsedtime() {
            return tbidocmentrecordUsedtime;
        }

        public void setTbidocmentrecordUsedtime(int tbidocmentrecordUsedtime) {
            this.tbidocmentrecordUsedtime = tbidocmentrecordUsedtime;
        }

        public String getTbidocmentrecordBegindate() {
            return tbidocmentrecordBegindate;
        }

        public void setTbidocmentrecordBegindate(String tbidocmentrecordBegindate) {
            this.tbidocmentrecordBegindate = tbidocmentrecordBegindate;
        }

        public String getTbidocmentrecordBegintime() {
            return tbidocmentrecordBegintime;
        }

        public void setTbidocmentrecordBegintime(String tbidocmentrecordBegintime) {
            this.tbidocmentrecordBegintime = tbidocmentrecordBegintime;
        }

        public String getTbidocmentrecordEnddate() {
            return tbidocmentrecordEnddate;
        }

        public void setTbidocmentrecordEnddate(String tbidocmentrecordEnddate) {
            this.tbidocmentrecordEnddate = tbidocmentrecordEnddate;
        }

        public String getTbidocmentrecordEndtime() {
            return tbidocmentrecordEndtime;
        }

        public void setTbidocmentrecordEndtime(String tbidocmentrecordEndtime) {
            this.tbidocmentrecordEndtime = tbidocmentrecordEndtime;
        }

        /**
         * Getters for Object fields return the stored reference as it is, so callers have to cast
         * it.
         */
        public Object getTbidocmentrecordSchemecode() {
            return tbidocmentrecordSchemecode;
        }

        public void setTbidocmentrecordSchemecode(Object tbidocmentrecordSchemecode) {
            this.tbidocmentrecordSchemecode = tbidocmentrecordSchemecode;
        }

        public Object getTbidocmentrecordSchemestagecode() {
            return tbidocmentrecordSchemestagecode;
        }

        public void setTbidocmentrecordSchemestagecode(Object tbidocmentrecordSchemestagecode) {
            this.tbidocmentrecordSchemestagecode = tbidocmentrecordSchemestagecode;
        }

        public Object getTbidocmentrecordSchemestageprojectcode() {
            return tbidocmentrecordSchemestageprojectcode;
        }

        public void setTbidocmentrecordSchemestageprojectcode(Object tbidocmentrecordSchemestageprojectcode) {
            this.tbidocmentrecordSchemestageprojectcode = tbidocmentrecordSchemestageprojectcode;
        }

        /**
         * Parses the param string only on the first call and caches the result. Later calls return
         * the same object and ignore any later setTbidocmentrecordParam. A null or empty string
         * yields a new default RecordDrillParamBean instead of null.
         */
        public RecordDrillParamBean getRecordDrillParam() {
            if (recordDrillParamBean == null) {
                if (TextUtils.isEmpty(getTbidocmentrecordParam())) {
                    recordDrillParamBean = new RecordDrillParamBean();
                } else {
                    recordDrillParamBean = GsonUtils.fromJson(getTbidocmentrecordParam(), RecordDrillParamBean.class);
                }
            }
            return recordDrillParamBean;
        }

        /**
         * Raw JSON text behind getRecordDrillParam; reading it here does not parse anything or
         * touch the cache.
         */
        public String getTbidocmentrecordParam() {
            return tbidocmentrecordParam;
        }

        public void setTbidocmentrecordParam(String tbidocmentrecordParam) {
            this.tbidocmentrecordParam = tbidocmentrecordParam;
        }

        public String getTbidocmentrecordState() {
            return tbidocmentrecordState;
        }

        /**
         * The literal comes first in the comparison, so a null state gives false instead of
         * throwing.
         */
        public boolean isComplete() {
            return "BIDRSTFN".equals(getTbidocmentrecordState());
        }

        /**
         * Computes an integer percentage of used time over planned time. A planned time of zero
         * returns false before the division, which would otherwise throw ArithmeticException.
         * Example: used 48 and planned 60 give 4800 / 60 = 80, so true; used 47 gives 4700 / 60 =
         * 78 after truncation, so false.
         */
        public boolean isComplete80() {
            if (getTbidocmentrecordPlannedtime() == 0) {
                return false;
            }
            // Multiplying before dividing keeps the precision, because 48 / 60 alone would
            // truncate to 0.
            return getTbidocmentrecordUsedtime() * 100 / getTbidocmentrecordPlannedtime() >= 80;

        }

        /**
         * isComplete reads this field on every call, so a change here takes effect at once.
         */
        public void setTbidocmentrecordState(String tbidocmentrecordState) {
            this.tbidocmentrecordState = tbidocmentrecordState;
        }

        public Object getTbidocmentrecordDoctor() {
            return tbidocmentrecordDoctor;
        }

        public void setTbidocmentrecordDoctor(Object tbidocmentrecordDoctor) {
            this.tbidocmentrecordDoctor = tbidocmentrecordDoctor;
        }

        public String getTbidocmentrecordDatetime() {
            return tbidocmentrecordDatetime;
        }

        public void setTbidocmentrecordDatetime(String tbidocmentrecordDatetime) {
            this.tbidocmentrecordDatetime = tbidocmentrecordDatetime;
        }

        public Object getTbidocmentrecordImportcode() {
            return tbidocmentrecordImportcode;
        }

        public void setTbidocmentrecordImportcode(Object tbidocmentrecordImportcode) {
            this.tbidocmentrecordImportcode = tbidocmentrecordImportcode;
        }

        public Object getTbidocmentrecordComparitioncode() {
            return tbidocmentrecordComparitioncode;
        }

        public void setTbidocmentrecordComparitioncode(Object tbidocmentrecordComparitioncode) {
            this.tbidocmentrecordComparitioncode = tbidocmentrecordComparitioncode;
        }

        public int getTbidocmentrecordTag() {
            return tbidocmentrecordTag;
        }

        public void setTbidocmentrecordTag(int tbidocmentrecordTag) {
            this.tbidocmentrecordTag = tbidocmentrecordTag;
        }

        /**
         * Last accessor; plancode is an Object here, unlike the long plancode in the recovery
         * option param.
         */
        public Object getTbidocmentrecordPlancode() {
            return tbidocmentrecordPlancode;
        }

        public void setTbidocmentrecordPlancode(Object tbidocmentrecordPlancode) {
            this.tbidocmentrecordPlancode = tbidocmentrecordPlancode;
        }
    }
}
