/*
 * Wraps an RxHttp JsonArrayParam so that values for a JSON-array request body can be added through
 * chained calls. Each method forwards its arguments to the wrapped param inherited from
 * RxHttpAbstractBodyParam and returns this wrapper, so calls can be strung together before the
 * request is sent. The wrapper keeps no state of its own.
 */
package com.i56s.mmk_sdk.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import rxhttp.wrapper.param.JsonArrayParam;

public class RxHttpJsonArrayParam extends RxHttpAbstractBodyParam<JsonArrayParam, RxHttpJsonArrayParam> {

    /**
     * Package-private, so instances are only created from within com.i56s.mmk_sdk.http, which
     * decides which JsonArrayParam is wrapped.
     */
    RxHttpJsonArrayParam(JsonArrayParam param) {
        super(param);
    }

    /**
     * 添加一个数据
     */
    public RxHttpJsonArrayParam add(Object jsonArray) {
        param.add(jsonArray);
        return this;
    }

    /**
     * 添加一个键值对数据
     *
     * @param values 添加的数据
     */
    public RxHttpJsonArrayParam add(String key, Object values) {
        // The cast pins the call to the overload of add that takes a String key and an Object
        // value.
        param.add(key, (Object) values);
        return this;
    }

    /**
     * 当 isAdd 为 true 时添加一个键值对数据
     *
     * @param value 添加的数据
     */
    public RxHttpJsonArrayParam add(String key, Object value, boolean isAdd) {
        // When isAdd is false nothing is forwarded and the same wrapper is returned, so optional
        // fields can be written inline without breaking the chain.
        if (isAdd) {
            param.add(key, value);
        }
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonArrayParam addAll(JsonArray jsonArray) {
        param.addAll(jsonArray);
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonArrayParam addAll(JsonObject jsonObject) {
        param.addAll(jsonObject);
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonArrayParam addAll(String jsonArray) {
        param.addAll(jsonArray);
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonArrayParam addAll(List<?> jsonObject) {
        param.addAll(jsonObject);
        return this;
    }

    /**
     * 添加所有的参数
     */
    public RxHttpJsonArrayParam addAll(Map<String, ?> jsonObject) {
        param.addAll(jsonObject);
        return this;
    }

    /**
     * 添加一个数据
     *
     * @param jsonElement 添加的数据
     */
    public RxHttpJsonArrayParam addJsonElement(String jsonElement) {
        param.addJsonElement(jsonElement);
        return this;
    }

    /**
     * 添加一个键值对数据
     *
     * @param jsonElement 添加的数据
     */
    public RxHttpJsonArrayParam addJsonElement(String key, String jsonElement) {
        param.addJsonElement(key, jsonElement);
        return this;
    }
}
