/*
 * Requests recovery option data for a user, an option kind, a project code and a type ID from the
 * option endpoint; the caller passes in all four. The reply Bean carries three plan counters and a
 * JSON param string. getOoptionParamInfo turns that string into a nested OptionParamInfo on first
 * use and keeps it for later calls.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.config.IRequestApi;

import java.io.Serializable;

public final class LoadRecoveryTreatmentApi implements IRequestApi {
    @Override
    public String getApi() {
        return "mmk/tbioption/BALoadTbioption";
    }

    /**
     * Fixed identifier for this query, sent together with the four values the caller supplies.
     */
    private String defineid = "2311";
    private int optiondocmentidx;
    private String optionkind;
    private long optionprojectcode;
    private int optiontypeid;

    public LoadRecoveryTreatmentApi(int optiondocmentidx, String optionkind,
                                    long optionprojectcode, int optiontypeid) {
        this.optiondocmentidx = optiondocmentidx;
        this.optionkind = optionkind;
        this.optionprojectcode = optionprojectcode;
        this.optiontypeid = optiontypeid;
    }

    /**
     * Serializable with a fixed version ID; once created, the parsed paramInfo is an ordinary
     * field, so it is serialized along with the Bean.
     */
    public static class Bean implements Serializable {

        private static final long serialVersionUID = 9149903090360403740L;

        /**
         * tbioption_Param : {"plancode":-1878564974995758229,"plandesc":"快肌收缩计划","totalquantity":10}
         * twlprojectplan_BTcount : 0
         * twlprojectplan_FNcount : 2
         * twlprojectplan_Count : 0
         */


        private String tbioptionParam;
        private int twlprojectplanBtcount;
        private int twlprojectplanFncount;
        private int twlprojectplanCount;
        private OptionParamInfo paramInfo;

        /**
         * Uses the same lazy pattern as the record Bean. A null or empty param gives a default
         * OptionParamInfo with plancode 0, an empty plandesc and totalquantity 0. Otherwise the
         * JSON is parsed once, and a later setTbioptionParam does not refresh the cached value.
         */
        public OptionParamInfo getOoptionParamInfo() {
            if (paramInfo == null) {
                if (TextUtils.isEmpty(tbioptionParam)) {
                    paramInfo = new OptionParamInfo();
                } else {
                    paramInfo = GsonUtils.fromJson(tbioptionParam, OptionParamInfo.class);
                }
            }
            return paramInfo;
        }

        public String getTbioptionParam() {
            return tbioptionParam;
        }

        public void setTbioptionParam(String tbioptionParam) {
            this.tbioptionParam = tbioptionParam;
        }

        public int getTwlprojectplanBtcount() {
            return twlprojectplanBtcount;
        }

        public void setTwlprojectplanBtcount(int twlprojectplanBtcount) {
            this.twlprojectplanBtcount = twlprojectplanBtcount;
        }

        public int getTwlprojectplanFncount() {
            return twlprojectplanFncount;
        }

        public void setTwlprojectplanFncount(int twlprojectplanFncount) {
            this.twlprojectplanFncount = twlprojectplanFncount;
        }

        public int getTwlprojectplanCount() {
            return twlprojectplanCount;
        }

        public void setTwlprojectplanCount(int twlprojectplanCount) {
            this.twlprojectplanCount = twlprojectplanCount;
        }

        /**
         * Target type for the param JSON; its field names match the keys shown below, so the
         * parser can fill them by name.
         */
        public static class OptionParamInfo implements Serializable {

            private static final long serialVersionUID = -6921305207813536530L;

            /**
             * plancode : -1878564974995758229
             * plandesc : 快肌收缩计划
             * totalquantity : 10
             */

            private long plancode;
            /**
             * Starts as an empty string, so a default instance returns a non-null description;
             * plancode and totalquantity start at 0.
             */
            private String plandesc = "";
            private int totalquantity;

            /**
             * Returns a long because the sample plancode lies far outside the int range.
             */
            public long getPlancode() {
                return plancode;
            }

            public void setPlancode(long plancode) {
                this.plancode = plancode;
            }

            public String getPlandesc() {
                return plandesc;
            }

            public void setPlandesc(String plandesc) {
                this.plandesc = plandesc;
            }

            public int getTotalquantity() {
                return totalquantity;
            }

            public void setTotalquantity(int totalquantity) {
                this.totalquantity = totalquantity;
            }
        }
    }
}
