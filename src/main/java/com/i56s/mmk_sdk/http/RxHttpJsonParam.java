/*
 * Wraps an RxHttp JsonParam to build a JSON-object request body through chained calls. Every
 * method hands its arguments to the inherited param and returns this wrapper, which keeps no state
 * of its own.
 */
package com.i56s.mmk_sdk.http;

import com.google.gson.JsonObject;

import java.util.Map;

import rxhttp.wrapper.param.JsonParam;

public class RxHttpJsonParam extends RxHttpAbstractBodyParam<JsonParam, RxHttpJsonParam> {

    RxHttpJsonParam(JsonParam param) {
        super(param);
    }

    /**
     * 添加一个键值对数据
     *
     * @param values 添加的数据
     */
    public RxHttpJsonParam add(String key, Object values) {
        param.add(key, values);
        return this;
    }

    /**
     * 当 isAdd 为 true 时添加一个键值对数据
     *
     * @param values 添加的数据
     */
    public RxHttpJsonParam add(String key, Object values, boolean isAdd) {
        // A false isAdd leaves the key out entirely rather than adding it with a null value, and
        // the chain continues on the same wrapper.
        if (isAdd) {
            param.add(key, values);
        }
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonParam addAll(JsonObject jsonObject) {
        param.addAll(jsonObject);
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonParam addAll(String jsonObject) {
        param.addAll(jsonObject);
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonParam addAll(Map<String, ?> jsonObject) {
        param.addAll(jsonObject);
        return this;
    }

    /**
     * 添加一个键值对数据
     */
    public RxHttpJsonParam addJsonElement(String key, String values) {
        param.addJsonElement(key, values);
        return this;
    }
}
