/*
 * Requests the report for one document record and turns the report's JSON parameters into display
 * values. The constructor adds the logged-in user's document index. Bean.getReportParam parses the
 * JSON once and caches a ReportParam. Each of ReportParam's grade getters returns the server's
 * grade string if one is present. Otherwise it scores the raw measures on a 1–10 scale (getLevel)
 * and maps that score to a letter (getGradeForLevel). getAllGrade reads only the numeric scores
 * left by the module getters, so those getters must run first.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.R;
import com.selviro.ysframework.other.LoginUtils;

import java.io.Serializable;

import org.json.JSONObject;

public final class LoadReportApi implements IRequestApi {

    /**
     * Fixed request identifier for this endpoint.
     */
    private String defineid = "2141";
    private String docmentrecordcode;
    /**
     * Filled from the stored user info, not by the caller.
     */
    private int docmentrecorddocmentidx;

    @Override
    public String getApi() {
        return "mmk/recordapi/BILoadDocmentReport";
    }

    /**
     * Reads the user info at construction and dereferences it, so a user must already be stored
     * before this object is created.
     */
    public LoadReportApi(String docmentrecordcode) {
        this.docmentrecordcode = docmentrecordcode;
        this.docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();
    }

    public static class Bean implements Serializable {


        /**
         * Public fields that no code here reads or writes.
         */
        public String time;
        public int duration;

        public Bean() {
        }

        /**
         * Lets a Bean be built from raw report JSON without a network response.
         */
        public Bean(String docmentreportparam) {
            this.docmentreportparam = docmentreportparam;
        }

        private String docmentreportparam;
        /**
         * Lazily built cache; null until the first getReportParam call.
         */
        private ReportParam reportParam;

        public ReportParam getReportParam() {
            // Parses only on the first call; every later call returns the same instance.
            if (reportParam == null) {
                if (TextUtils.isEmpty(docmentreportparam)) {
                    reportParam = new ReportParam();
                } else {
                    reportParam = new ReportParam();

                    // Every key is read with opt*, so an absent key gives "" for strings and 0 for
                    // ints. If the text is not valid JSON, the constructor throws before any field
                    // is set, and the caller gets a ReportParam with every field at its default.
                    try {
                        JSONObject jsonObject = new JSONObject(docmentreportparam);
                        reportParam.air_status = jsonObject.optString("AP.P.S.V");
                        reportParam.result = jsonObject.optString("AP.S.A.V");
                        reportParam.i_level = jsonObject.optInt("AP.C.I.V");
                        reportParam.ii_level = jsonObject.optInt("AP.C.II.V");
                        reportParam.jxy = jsonObject.optInt("AP.S.R.V");
                        reportParam.pdssy = jsonObject.optInt("AP.S.S.V");
                        reportParam.i_xw_cxssy = jsonObject.optInt("AP.CI.SS.V");
                        reportParam.i_xw_cxsj = jsonObject.optString("AP.CI.ST.V");
                        reportParam.i_xw_level = jsonObject.optInt("AP.CI.LV.V");
                        reportParam.ii_xw_ksssy =jsonObject.optInt("AP.CII.FS.V");
                        reportParam.ii_xw_ssgs = jsonObject.optInt("AP.CII.SC.V");
                        reportParam.ii_xw_level = jsonObject.optInt("AP.CII.LV.V");

                        // optDouble returns NaN for an absent key, and the float keeps NaN.
                        // getLevel then matches no threshold, so it returns 1 for a descending
                        // table or 10 for an ascending one.
                        reportParam.avg = (float)jsonObject.optDouble("WB.B.AVG.V");
                        reportParam.byxs = (float)jsonObject.optDouble("WB.B.CV.V");
                        reportParam.kssMax = (float)jsonObject.optDouble("FS.S.MA.V");
                        reportParam.kssRestTime =  (float)jsonObject.optDouble("FS.R.RT.V");

                        reportParam.mssAvg = (float)jsonObject.optDouble("SS.S.AVG.V");
                        reportParam.mssByxs = (float)jsonObject.optDouble("SS.S.CV.V");
                        reportParam.mssRestTime = (float)jsonObject.optDouble("SS.R.RT.V");

                        reportParam.hjxAvg = (float)jsonObject.optDouble("WA.B.AVG.V");
                        reportParam.hjxByxs = (float)jsonObject.optDouble("WA.B.CV.V");

                        reportParam.pdjFatigue = jsonObject.optInt("CI.F.P.V");
                        reportParam.pdjFatigue2 = jsonObject.optInt("CII.F.P.V");

                        reportParam.fjInvolvement =jsonObject.optInt("T.E.A.V");

                        // An absent grade key leaves "", and the matching getter then computes the
                        // grade locally.
                        reportParam.grade = jsonObject.optString("RRLV.WB");
                        reportParam.ksGrade = jsonObject.optString("RRLV.FS");
                        reportParam.mssGrade = jsonObject.optString("RRLV.SS");
                        reportParam.hjxGrade = jsonObject.optString("RRLV.WA");
                        reportParam.pdjGrade = jsonObject.optString("RRLV.CI");
                        reportParam.pdjGrade2 = jsonObject.optString("RRLV.CII");
                        reportParam.fjGrade = jsonObject.optString("RRLV.T");
                        reportParam.allGrade = jsonObject.optString("RRLV");


                        // Unlike the grades, this text has no local fallback.
                        reportParam.allLevel = jsonObject.optString("RRTEXT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            return reportParam;
        }


        /**
         * Holds the decoded report measures and grades. Serializable, like its outer Bean.
         */
        public static class ReportParam implements Serializable {


            public String air_status;//AP.P.S.V
            public String result;//AP.S.A.V
            public int i_level; //AP.C.I.V
            public int ii_level; //AP.C.II.V

            public int jxy;// AP.S.R.V
            public int pdssy;// AP.S.S.V


            public int i_xw_cxssy;//AP.CI.SS.V
            public String i_xw_cxsj;//AP.CI.ST.V
            public int i_xw_level;//AP.CI.LV.V

            public int ii_xw_ksssy;//AP.CII.FS.V
            public int ii_xw_ssgs;//AP.CII.SC.V
            public int ii_xw_level;//AP.CII.LV.V

            public float avg;//WB.B.AVG.V
            public float byxs;//WB.B.CV.V

            public float kssMax;//FS.S.MA.V
            public float kssRestTime;//FS.R.RT.V

            public float mssAvg;//SS.S.AVG.V
            public float mssByxs;//SS.S.CV.V
            public float mssRestTime;//SS.R.RT.V

            public float hjxAvg;//WA.B.AVG.V
            public float hjxByxs;///WA.B.CV.V

            public int pdjFatigue;//CI.F.P.V
            public int pdjFatigue2;//CII.F.P.V

            public int fjInvolvement;//T.E.A.V

            /**
             * An empty value here means the grade is computed from the raw measures on first
             * access.
             */
            private String grade;//RRLV.WB
            private String ksGrade;//RRLV.FS
            private String mssGrade;//RRLV.SS
            private String hjxGrade;//RRLV.WA
            private String pdjGrade;//RRLV.CI
            private String pdjGrade2;//RRLV.CII
            private String fjGrade;//RRLV.T
            private String allGrade;//RRLV
            private String allLevel;//RRTEXT


            /**
             * If the server sent no result, this averages the two levels with integer division and
             * stores the text. Example: i_level 3 and ii_level 4 give 7 / 2 = 3, which is "一般".
             */
            public String getResult() {
                if (TextUtils.isEmpty(result)) {
                    result = getLevelStr((i_level + ii_level) / 2);
                }

                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            /**
             * Levels 1–5 map to their labels. Any other level, including 0 or a negative average,
             * gets the default label.
             */
            public String getLevelStr(int level) {
                String s = "";
                switch (level) {
                    case 1:
                        s =  "差";
                        break;
                    case 2:
                        s =  "较差";
                        break;
                    case 3:
                        s =  "一般";
                        break;
                    case 4:
                        s =  "良好";
                        break;
                    case 5:
                        s =  "优秀";
                        break;
                    default:
                        s =  "继续努力";
                        break;
                }


                if(StringUtils.isEmpty(s)){
                    return "";
                }
                return s;
            }

            /**
             * Uses the same integer average as getResult but returns a string resource id, and
             * does not look at the result field. Any average outside 1–5 gives level_remark_0.
             */
            public int getLevelRemark() {
                int level = (i_level + ii_level) / 2;
                switch (level) {
                    case 1:
                        return R.string.level_remark_1;
                    case 2:
                        return R.string.level_remark_2;
                    case 3:
                        return R.string.level_remark_3;
                    case 4:
                        return R.string.level_remark_4;
                    case 5:
                        return R.string.level_remark_5;
                }
                return R.string.level_remark_0;
            }

            /**
             * Groups the ten letter grades into the five remark tiers, in pairs. An empty grade or
             * any text not listed gives level_remark_0.
             */
            public int getLevelRemark2(String grade) {
                if(TextUtils.isEmpty(grade)){
                    return R.string.level_remark_0;
                }

                switch (grade) {
                    case "D":
                    case "D+":
                        return R.string.level_remark_1;
                    case "C":
                    case "C+":
                        return R.string.level_remark_2;
                    case "B":
                    case "B-":
                        return R.string.level_remark_3;
                    case "B+":
                    case "A-":
                        return R.string.level_remark_4;
                    case "A":
                    case "A+":
                        return R.string.level_remark_5;
                }
                return R.string.level_remark_0;
            }

            /**
             * Calls getResult, so printing can fill an empty result as a side effect.
             */
            @Override
            public String toString() {
                return "ReportParam{" +
                        "air_status=" + air_status +
                        ", result='" + getResult() + '\'' +
                        ", i_level=" + i_level +
                        ", ii_level=" + ii_level +
                        ", jxy=" + jxy +
                        ", pdssy=" + pdssy +
                        ", i_xw_cxssy=" + i_xw_cxssy +
                        ", i_xw_cxsj=" + i_xw_cxsj +
                        ", i_xw_level=" + i_xw_level +
                        ", ii_xw_ksssy=" + ii_xw_ksssy +
                        ", ii_xw_ssgs=" + ii_xw_ssgs +
                        ", ii_xw_level=" + ii_xw_level +
                        '}';
            }

            /**
             * Example: avg 9 first fits under 10 at index 3 of the descending table 1, which gives
             * 10 - 3 = 7. byxs 0.25 first fits under 0.3 at index 2, which gives 8. The score is
             * 0.7*7 + 0.3*8 = 7.3, which maps to "B+". fGrade is only set here, and only when no
             * server grade exists.
             */
            public String getGrade() {
                if (TextUtils.isEmpty(grade)) {
                    fGrade =  0.7f * getLevel(avg,1) + 0.3f * getLevel(byxs, 2);
                    grade = getGradeForLevel(fGrade);
                }
                return grade;
            }

            /**
             * kssMax uses the ascending table 3, where higher values score higher. kssRestTime
             * uses table 4, which is descending and compares with a strict "<".
             */
            public String getKsGrade() {
                if (TextUtils.isEmpty(ksGrade)) {
                    fKsGrade = 0.7f * getLevel(kssMax, 3) + 0.3f * getLevel(kssRestTime, 4);
                    ksGrade = getGradeForLevel(fKsGrade);
                }
                return ksGrade;
            }

            /**
             * Three parts weighted 0.49, 0.21 and 0.3, which sum to 1, so the score stays within
             * 1–10.
             */
            public String getMssGrade() {
                if (TextUtils.isEmpty(mssGrade)) {
                    fMssGrade =  0.7f * 0.7f * getLevel(mssAvg, 5)+ 0.3f *0.7f * getLevel(mssByxs, 2) + 0.3f * getLevel(mssRestTime, 4);
                    mssGrade = getGradeForLevel(fMssGrade);
                }
                return mssGrade;
            }

            /**
             * Same 70/30 blend as getKsGrade, but on the hjx measures.
             */
            public String getHjxGrade() {
                if (TextUtils.isEmpty(hjxGrade)) {
                    fHjxGrade =  0.7f * getLevel(hjxAvg, 3) + 0.3f * getLevel(hjxByxs, 4);
                    hjxGrade = getGradeForLevel(fHjxGrade);
                }
                return hjxGrade;
            }

            /**
             * A single measure on the descending table 6. The int is widened to float before
             * comparison. getPdjGrade2 and getFjGrade use the same rule.
             */
            public String getPdjGrade() {
                if (TextUtils.isEmpty(pdjGrade)) {
                    fPdjGrade =  getLevel(pdjFatigue, 6);
                    pdjGrade = getGradeForLevel(fPdjGrade);
                }
                return pdjGrade;
            }

            public String getPdjGrade2() {
                if (TextUtils.isEmpty(pdjGrade2)) {
                    fPdjGrade2 =  getLevel(pdjFatigue2, 6);
                    pdjGrade2 = getGradeForLevel(fPdjGrade2);
                }
                return pdjGrade2;
            }

            public String getFjGrade() {
                if (TextUtils.isEmpty(fjGrade)) {
                    fFjGrade = getLevel(fjInvolvement, 6);
                    fjGrade = getGradeForLevel(fFjGrade);
                }
                return fjGrade;
            }

            /**
             * Maps a value onto 1–10 using nine ascending thresholds; the first threshold the
             * value satisfies decides the score. On a descending table (add 0), index i gives 10 -
             * i, so values below the first threshold score 10 and values past the last score 1. On
             * an ascending table (add 1), index i gives i + 1, and values past the last threshold
             * score 10. Example, type 3 with value 12: the value is within 15 at index 2, so the
             * score is 3.
             */
            private int getLevel(float value, int type) {

                float[] jcd = null;
                int add = 0;
                String fh = null;

                switch (type) {
                    case 1:
                        jcd = new float[]{4, 6, 8, 10, 12, 15, 18, 20, 25};
                        fh = "<=";
                        break;
                    case 2:
                        jcd = new float[]{0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f};
                        fh = "<=";
                        break;
                    case 3:
                        jcd = new float[]{5, 10, 15, 20, 25, 30, 35, 40, 45};
                        add = 1;
                        fh = "<=";
                        break;
                    case 4:
                        jcd = new float[]{0.2f, 0.5f, 1, 1.5f, 2, 2.5f, 3, 3.5f, 4};
                        fh = "<";
                        break;
                    case 5:
                        jcd = new float[]{4, 7, 10, 15, 20, 25, 30, 35, 40};
                        add = 1;
                        fh = "<=";
                        break;
                    case 6:
                        jcd = new float[]{10, 20, 30, 40, 50, 60, 70, 80, 90};
                        fh = "<=";
                        break;
                }

                // An unknown type leaves jcd null and scores 0.
                if (jcd == null) {
                    return 0;
                }


                for (int i = 0; i < jcd.length; i++) {
                    int level = i + 1;
                    // Without "add" the scale is descending: lower values score higher
                    if(add == 0){
                        level = jcd.length + 1 - i;
                    }
                    if (add == 1) {
                        level = i + 1;
                    }

                    float level1 = jcd[i];
                    boolean result = false;
                    // Table 4 compares with a strict "<". With value 1, the threshold 1 fails and
                    // 1.5 matches at index 3, so the score is 7.
                    switch (fh) {
                        case "<":
                            result = value < level1;
                            break;
                        case "<=":
                            result = value <= level1;
                            break;
                    }

                    if (result) {
                        return level;
                    }
                }

                if (add == 1) {
                    return 10;
                }

                return 1;
            }

            /**
             * Scans from "A+" downward and returns the first grade whose position (index + 1) is
             * at or below the score. A score in [k, k+1) gives grades[k-1], 10 or more gives "A+",
             * and anything below 1 (such as 0) gives "".
             */
            private String getGradeForLevel(float level) {
                String[] grades = new String[]{"D", "D+", "C", "C+", "B-", "B", "B+", "A-", "A", "A+"};

                for (int i = grades.length - 1; i >= 0; i--) {
                    int levelDown = i + 1;

                    if (level >= levelDown) {
                        return grades[i];
                    }
                }

                return "";
            }

            /**
             * Numeric scores from the last local computation. Each stays 0 when its grade came
             * from the server or its getter has not run.
             */
            private float fGrade;//RRLV.WB
            private float fKsGrade;//RRLV.FS
            private float fMssGrade;//RRLV.SS
            private float fHjxGrade;//RRLV.WA
            private float fPdjGrade;//RRLV.CI
            private float fPdjGrade2;//RRLV.CII
            private float fFjGrade;//RRLV.T

            /**
             * The weights sum to 1.0, so the result is a blended 1–10 score. It reads only the f*
             * fields: if the module getters have not run, their parts count as 0. If every part is
             * 0, the result is "", and the next call computes it again.
             */
            public String getAllGrade() {
                if(TextUtils.isEmpty(allGrade)){

                    // Weighted sum of the module scores
                    float allGradeF = fGrade * 0.05f
                            + fKsGrade * 0.30f
                            + fMssGrade * 0.30f
                            + fHjxGrade * 0.10f

                            + fPdjGrade  * 0.10f
                            + fPdjGrade2  * 0.05f
                            + fFjGrade  * 0.10f;
                    allGrade = getGradeForLevel(allGradeF);
                }

                return allGrade;
            }

            /**
             * Returned exactly as read from "RRTEXT"; there is no local fallback.
             */
            public String getAllLevel() {
                return allLevel;
            }

            public void setAllLevel(String allLevel) {
                this.allLevel = allLevel;
            }



        }
    }
}
