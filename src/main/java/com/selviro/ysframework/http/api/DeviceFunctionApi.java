/*
 * Requests the BILoadAuthDevice endpoint with a device model, a serial number stripped of colons
 * and the app name, and models the reply. Bean holds the device's JSON parameter text and turns it
 * lazily into a TbideviceParam. The int fields of TbideviceParam, keyed by numeric JSON names,
 * hold per-feature status codes and flags. TbideviceParam in turn converts its TEASParam map
 * lazily into a TeasParam, filling one Params per field name from a JSON array of step, start, end
 * and specific values. Each conversion keeps the object it builds, so later changes to the raw
 * data are not seen.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.MyUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 能描述:设备功能权限api
 */
public class DeviceFunctionApi
        implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/deviceapi/BILoadAuthDevice";
    }

    private final String defineid = "9111";
    /**
     * 设备型号
     */
    private String devicemodel;

    /**
     * 设备SN
     */
    private String deviceserialno;

    /**
     * 软件名称
     */
    private final String devicesoftname = MyUtils.getAppName();

    public DeviceFunctionApi(String devicemodel, String deviceserialno) {
        this.devicemodel = devicemodel;
        //去掉mac地址中的冒号
        if (!TextUtils.isEmpty(deviceserialno)) {
            // Removes every colon, so "AA:BB:CC" becomes "AABBCC"; a null or empty argument leaves
            // the field null.
            this.deviceserialno = deviceserialno.replaceAll(":", "");
        }
    }


    public static class Bean {

        /**
         * 设备型号
         */
        public String tbideviceModel;

        /**
         * 设备SN
         */
        public String tbideviceSerialno;

        /**
         * 设备参数(JSON)
         */
        private String tbideviceParam;

        /**
         * Cache for getParam; it stays null until a call parses to a non-null result.
         */
        private TbideviceParam mParam;

        public TbideviceParam getParam() {
            if (mParam == null) {
                // Gson returns null for a null tbideviceParam, so in that case the cache stays
                // empty and each call parses again and returns null.
                mParam = new Gson().fromJson(tbideviceParam, TbideviceParam.class);
            }
            return mParam;
        }
    }


    /**
     * Each status field takes the int under its numeric JSON key. A key missing from the JSON
     * leaves 0, which isShow treats as shown and isSupport as unsupported.
     */
    public static class TbideviceParam {
        @SerializedName("1101")
        public int statusJdpg1;
        @SerializedName("1102")
        public int statusJdpg3;
        @SerializedName("1100")
        public int statusJdpgAll;
        @SerializedName("1001")
        public int statusYlpg;
        @SerializedName("1000")
        public int statusYlpgAll;

        @SerializedName("2001")
        public int statusXbkf;
        @SerializedName("2000")
        public int statusXbkfAll;

        @SerializedName("2201")
        public int statusPdjkf;
        @SerializedName("2200")
        public int statusPdjkfAll;

        @SerializedName("2101")
        public int statusFbkf;
        @SerializedName("2100")
        public int statusFbkfAll;

        @SerializedName("3001")
        public int statusKfqxlJd;
        @SerializedName("3002")
        public int statusKfqxlZy;
        @SerializedName("3003")
        public int statusKfqxlCj;
        @SerializedName("3000")
        public int statusKfqxlAll;

        @SerializedName("3101")
        public int statusYlswfkJd;
        @SerializedName("3102")
        public int statusYlswfkZy;
        @SerializedName("3103")
        public int statusYlswfkShark;
        @SerializedName("3104")
        public int statusYlswfkBear;
        @SerializedName("3105")
        public int statusYlswfkK;
        @SerializedName("3106")
        public int statusYlswfkM;
        @SerializedName("3107")
        public int statusYlswfkKM;
        @SerializedName("3108")
        public int statusYlswfkKncj;
        @SerializedName("3109")
        public int statusYlswfkKngj;
        @SerializedName("3100")
        public int statusYlswfkAll;

        @SerializedName("3201")
        public int statusJdswfkK;
        @SerializedName("3202")
        public int statusJdswfkM;
        @SerializedName("3203")
        public int statusJdswfkKM;
        @SerializedName("3204")
        public int statusJdswfkG;
        @SerializedName("3205")
        public int statusJdswfkShark;
        @SerializedName("3206")
        public int statusJdswfkBear;
        @SerializedName("3200")
        public int statusJdswfkAll;

        @SerializedName("3301")
        public int statusJdknCj;
        @SerializedName("3302")
        public int statusJdknGj;
        @SerializedName("3300")
        public int statusJdknAll;

        @SerializedName("3401")
        public int statusJdcf;
        @SerializedName("3400")
        public int statusJdcfAll;

        /**
         * 是否有电池
         */
        private int isBattery;

        /**
         * 是否支持音量调节
         */
        private int isVolume;

        /**
         * 是否租赁
         */
        private int isLease;

        /**
         * Cache for getTeasParam; once set it is returned as is, even if the fill below stopped
         * early.
         */
        private TeasParam mTeasParam;

        /**
         * 多个波形的参数
         */
        private LinkedTreeMap<String, Object> TEASParam;

        /**
         * 是否有电池
         */
        public boolean isBatter() {
            // Only 1 counts as true. 0, which is also the value when the key is absent, or any
            // other number gives false. isVolume and isLease follow the same rule.
            return isBattery == 1;
        }

        /**
         * 是否支持音量调节
         */
        public boolean isVolume() {
            return isVolume == 1;
        }

        /**
         * 是否租赁
         */
        public boolean isLease() {
            return isLease == 1;
        }


        public TeasParam getTeasParam() {
            if (mTeasParam == null) {
                mTeasParam = new TeasParam();
                try {
                    // With no wave data the cached TeasParam keeps its default Params: all zeros
                    // with empty specific lists.
                    if (TEASParam == null || TEASParam.isEmpty()) {
                        return mTeasParam;
                    }
                    // Turns the Gson map back into text so org.json can read each entry by name as
                    // a JSONArray.
                    JSONObject teasJSONObject = new JSONObject(GsonUtils.toJson(TEASParam));
                    // Walks the fields declared on TeasParam, so a JSON key is used only when it
                    // equals a field name such as freq or pulsewidth; other keys are ignored.
                    for (Field declaredField : mTeasParam.getClass().getDeclaredFields()) {
                        // isNull is true both for a missing key and for a JSON null, and the field
                        // then keeps its default Params.
                        if (teasJSONObject.isNull(declaredField.getName()) == true) {
                            LogUtils.d("字段为空或不存在");
                            continue;
                        }
                        // Each entry is read as [step, start, end, [specific...]]. For example
                        // "freq":[1,2,100,[5,10]] gives step 1, start 2, end 100 and specific
                        // [5.0, 10.0]. A shorter array leaves the later values at 0 or empty.
                        JSONArray param = teasJSONObject.getJSONArray(declaredField.getName());
                        Params object = new Params();
                        //0下标是步进
                        if (param.length() >= 1) {
                            object.step = (float) param.getDouble(0);
                        }
                        //1下标是开始值
                        if (param.length() >= 2) {
                            object.start = (float) param.getDouble(1);
                        }
                        //2下标是结束值
                        if (param.length() >= 3) {
                            object.end = (float) param.getDouble(2);
                        }

                        //3下标是特定值
                        if (param.length() >= 4) {
                            JSONArray jsonArray = param.getJSONArray(3);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object.specific.add((float) jsonArray.getDouble(i));
                            }
                        }
                        declaredField.setAccessible(true);
                        // Replaces the field's default Params with the one just built.
                        declaredField.set(mTeasParam, object);
                    }

                } catch (Exception e) {
                    // A parse error ends the loop, so fields after the failing entry keep their
                    // defaults and the partly filled object stays cached.
                    e.printStackTrace();
                }

            }
            return mTeasParam;
        }

        /**
         * 是否显示
         */
        public boolean isShow(int status) {
            // Takes one of the status fields: -1 hides the feature, and any other value, including
            // 0, shows it.
            return status != -1;
        }


        /**
         * 是否支持
         */
        public boolean isSupport(int status) {
            // Only 1 means supported, so a status of 0 is shown by isShow yet reported unsupported
            // here.
            return status == 1;
        }


    }

    /**
     * 功能描述:波形参数数据
     */
    public static class TeasParam {
        /**
         * 频率调节参数
         */
        public Params freq = new Params();

        /**
         * 通电时间
         */
        public Params ontime = new Params();
        /**
         * 脉冲上升时间
         */
        public Params uptime = new Params();

        /**
         * 脉冲截止时间
         */
        public Params offtime = new Params();
        /**
         * 脉冲下降时间
         */
        public Params downtime = new Params();

        /**
         * 脉冲宽度
         */
        public Params pulsewidth = new Params();

    }

    /**
     * 功能描述:参数实体
     */
    public static class Params {

        /**
         * 步进
         */
        public float step;

        /**
         * 起始值
         */
        public float start;


        /**
         * 结束值
         */
        public float end;

        /**
         * 特定值
         */
        public final List<Float> specific = new ArrayList<>();
    }
}
