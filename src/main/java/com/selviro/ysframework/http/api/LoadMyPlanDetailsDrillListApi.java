/*
 * Builds the request for the project items in one stage of a user's plan and models each returned
 * item. The account code and stage code are fixed at construction and sent with a constant
 * definition id. Each Bean keeps its mode parameters as a JSON string, which getCustomParams turns
 * into a list of ProjectParamBean on demand. isCompleted reads the state code.
 */
package com.selviro.ysframework.http.api;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.Expose;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.ProjectParamBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载我的计划阶段项目列表
 */
public final class LoadMyPlanDetailsDrillListApi implements IRequestApi {

    public LoadMyPlanDetailsDrillListApi(String docmentschemedocmentaccode, long docmentschemestageprojectdocmentschemestagecode) {
        this.docmentschemedocmentaccode = docmentschemedocmentaccode;
        this.docmentschemestageprojectdocmentschemestagecode = docmentschemestageprojectdocmentschemestagecode;
    }

    @Override
    public String getApi() {
        return "mmk/schemeapi/BIDocmentSchemeStageProject";
    }

    /**
     * All request fields are final, so asking about a different stage needs a new request object.
     */
    private final String defineid = "2231";
    private final String docmentschemedocmentaccode;//医生
    private final long docmentschemestageprojectdocmentschemestagecode;//计划阶段编码


    public static class Bean implements Serializable {

        public long tbidocmentschemestageprojectCode;//阶段项目编码
        public String tbidocmentschemestageprojectDesc;//描述
        public int tbidocmentschemestageprojectLongtime;//训练时长
        public int tbidocmentschemestageprojectStrength;//强度
        public String tbidocmentschemestageprojectDonedate;//完成进度
        public long tbidocmentschemestageprojectProjectcode;//项目编码
        private String tbidocmentschemestageprojectState;//BISCSTFN(完成)
        private String tbidocmentschemestageprojectParam;//模式参数;
        /**
         * This list is filled from the param JSON by getCustomParams; the Expose settings mark it
         * as neither written nor read by Gson.
         */
        @Expose(serialize = false, deserialize = false)
        private final List<ProjectParamBean> customParams = new ArrayList<>();
        public long tbidocmentschemestageprojectDocmentschemecode;//用户计划编码
        public long tbidocmentschemestageprojectDocmentschemestagecode;//用户计划阶段编码


        private String tbidocmentschemestageprojectLastdatetime;
        private int tbidocmentschemestageprojectTag;
        private int tbidocmentschemestageprojectProjecttypeid;
        private Object tbidocmentschemestageprojectSchemecode;
        private Object tbidocmentschemestageprojectSchemestagecode;
        private int tbidocmentschemestageprojectSeq;
        private long tbidocmentschemestageprojectSchemestageprojectcode;


        /**
         * An empty list doubles as the not-yet-parsed marker, so a null, blank or "[]" param is
         * parsed again on each call. Parse errors are printed and leave the list empty. The live
         * field is returned, so a caller's edits stay in this Bean.
         */
        public List<ProjectParamBean> getCustomParams() {
            if (customParams.isEmpty()) {
                try {
                    List<ProjectParamBean> list = GsonUtils.fromJson(tbidocmentschemestageprojectParam, GsonUtils.getListType(ProjectParamBean.class));
                    if (list != null) {
                        customParams.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return customParams;
        }

        public long getTbidocmentschemestageprojectProjectcode() {
            return tbidocmentschemestageprojectProjectcode;
        }

        /**
         * Gives the project code as a String; setProjectCode writes the same long field that both
         * getters read.
         */
        public String getProjectCode() {
            return String.valueOf(tbidocmentschemestageprojectProjectcode);
        }

        public void setProjectCode(long tbidocmentschemestageprojectProjectcode) {
            this.tbidocmentschemestageprojectProjectcode = tbidocmentschemestageprojectProjectcode;
        }

        public String getProjectTypeId() {
            return String.valueOf(tbidocmentschemestageprojectProjecttypeid);
        }

        /**
         * @return 是否训练完成
         */
        public boolean isCompleted() {
            // True for either of the two state codes. Calling equals on the literal makes a null
            // state return false rather than throw.
            return "BISCSTFN".equals(tbidocmentschemestageprojectState) || "BISCSTBT".equals(tbidocmentschemestageprojectState);
        }

        public String getTbidocmentschemestageprojectState() {
            return tbidocmentschemestageprojectState;
        }

    }


}
