/*
 * Builds absolute URLs for pages on the consultation site by putting a page path after the ChatUrl
 * host and adding a query string. createStrJsonUrl parses a JSON string and passes it to
 * createObjectUrl, which appends the result of createQuery. createQuery flattens the JSON object's
 * keys and values into key=value pairs joined by "&".
 */
package com.elnovo.jjs.elnovo.utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApi {
    public static final boolean isOpenBrowser = false;
    public static final String ChatUrl = "https://m.ask.sample-clinic.example";
    public static final String kHtmlDoctorList = "/pages/consult/askDoctor/askDoctor";// 问医生列表
    public static final String kHtmlDoctorInfo = "/pages/doctor/doctorDetail/doctorDetail"; // 医生详情
    public static final String kHtmlDoctorAsk = "/pages/inquiry/describeSymptom/describeSymptom";// 问医生 咨询页面
    public static final String kHtmlMeDoctor = "/pages/consult/myConsult/myConsult";// 我的咨询
    public static final String kHtmlCustomer = "/pages/TUIKit/TUIPages/TUIChat/index";// 在线客服
    public static final String kHtmlBooks = "https://m.sample-clinic.example/books/a/instructions.html";// 导航页面网页版
    public static final String kQiyu = "/pages/index/index";//七鱼咨询

    /**
     * The result is ChatUrl, then "?", then path. For example, path "a=1" gives ChatUrl + "?a=1".
     */
    public static String createQueryUrl(String path, String query) {
        return ChatUrl + "?" +
                path;
    }

    public static String createObjectUrl(String path, JSONObject query) {
        // For example, kHtmlDoctorInfo with {"id":"7"} gives ChatUrl +
        // "/pages/doctor/doctorDetail/doctorDetail?id=7". An empty object leaves a trailing "?".
        return ChatUrl + path + "?" +
                createQuery(query);
    }

    public static String createStrJsonUrl(String path, String json) {
        JSONObject query = null;
        try {
            query = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON is rethrown unchecked, so callers get no checked exception to handle.
            throw new RuntimeException(e);
        }
        return createObjectUrl(path, query);
    }

    public static String createQuery(JSONObject query) {
        ArrayList<String> list = new ArrayList<>();
        Iterator<String> keys = query.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                // Pairs follow the JSONObject's key iteration order, and getString renders each
                // value as text.
                list.add(key + "=" + query.getString(key));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // An empty list joins to "".
        return String.join("&", list);
    }
}
