/*
 * Requests BILoadDocmentData for one record code under the logged-in user's docmentidx, and its
 * Bean reads the reply's docmentdataparam JSON text. That one text yields the axis settings in
 * DataParam, parsed once and cached. It also yields four number lists under the keys line1, line2,
 * templateline1 and templateline2, parsed again on every call.
 */
package com.selviro.ysframework.http.api;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述:拉取实时数据api
 */
public final class LoadDrillChartDataApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/recordapi/BILoadDocmentData";
    }

    /**
     * 动作标识
     */
    private String defineid = "2121";

    /**
     * 机构标识
     */
    private int docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();

    /**
     * 游戏ID
     */
    private long docmentrecordcode;

    public LoadDrillChartDataApi(long docmentrecordcode) {
        this.docmentrecordcode = docmentrecordcode;
    }

    /**
     * 功能描述:数据参数
     */
    public static class DataParam implements Serializable {
        /**
         * y轴最大值
         */
        public int yaxlemax1 = -1;
        /**
         * y轴最小值
         */
        public int yaxlemin1 = -1;
        /**
         * y轴最大值
         */
        public int yaxlemax2 = -1;
        /**
         * y轴最小值
         */
        public int yaxlemin2 = -1;

        /**
         * y轴基线
         */
        public int yaxlebase1;

        /**
         * y轴基线
         */
        public int yaxlebase2;
    }


    public final static class Bean implements Serializable {

        /**
         * 数据参数
         */
        private String docmentdataparam;

        public Bean() {
        }

        public Bean(String docmentdataparam) {
            this.docmentdataparam = docmentdataparam;
        }

        private DataParam dataParam;

        public DataParam getDataParam() {
            if (dataParam == null) {
                // Keys missing from the JSON keep DataParam's defaults: -1 for the axis limits and
                // 0 for the baselines. A null text makes Gson return null, so nothing is cached.
                dataParam = new Gson().fromJson(docmentdataparam, DataParam.class);
            }
            return dataParam;
        }

        /**
         * 数据点
         */
        public List<Float> getDrillLine1() {
            return getChartData("line1");
        }

        public List<Float> getDrillLine2() {
            return getChartData("line2");
        }


        /**
         * 模板数据点
         */
        public List<Float> getTemplateLine1() {
            return getChartData("templateline1");
        }

        public List<Float> getTemplateLine2() {
            return getChartData("templateline2");
        }

        /**
         * Builds a new list on each call; a missing key or a null or malformed text gives an empty
         * list instead of an exception.
         */
        private List<Float> getChartData(String key) {
            List<Float> list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONObject(docmentdataparam).optJSONArray(key);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optInt drops the fraction and gives 0 for a non-number, so [3, 5.8, "x"]
                        // becomes [3.0, 5.0, 0.0].
                        int data = jsonArray.optInt(i);
                        list.add((float) data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

    }
}
