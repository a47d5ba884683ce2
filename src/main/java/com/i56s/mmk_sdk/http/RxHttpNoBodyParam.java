/*
 * Gives requests without a body an add and addAll vocabulary by routing each call to the
 * query-parameter methods inherited from RxHttp, so values end up in the URL query string. Each
 * method returns the wrapper type for chaining.
 */
package com.i56s.mmk_sdk.http;

import java.util.Map;

import rxhttp.wrapper.param.NoBodyParam;

public class RxHttpNoBodyParam extends RxHttp<NoBodyParam, RxHttpNoBodyParam> {

    RxHttpNoBodyParam(NoBodyParam noBodyParam) {
        super(noBodyParam);
    }

    /**
     * 添加单个查询参数
     *
     * @param value 参数对应的值
     */
    public RxHttpNoBodyParam add(String key, Object value) {
        // add and addQuery are interchangeable here, since add only renames the call.
        return addQuery(key, value);
    }

    /**
     * 当 isAdd 为 true 时添加单个查询参数
     *
     * @param value 参数对应的值
     */
    public RxHttpNoBodyParam add(String key, Object value, boolean isAdd) {
        if (isAdd) {
            addQuery(key, value);
        }
        return this;
    }

    /**
     * 添加单个已编码的查询参数，否则请使用{@link #addQuery}
     *
     * @param value 参数对应的值
     */
    public RxHttpNoBodyParam addEncoded(String key, Object value) {
        // Use this only when key and value are already percent-encoded. Raw values belong in add
        // or addQuery.
        return addEncodedQuery(key, value);
    }

    /**
     * 批量添加查询参数
     */
    public RxHttpNoBodyParam addAll(Map<String, ?> params) {
        return addAllQuery(params);
    }


    /**
     * 批量添加已编码的查询参数，否则请使用{@link #addAllQuery}
     */
    public RxHttpNoBodyParam addAllEncoded(Map<String, ?> params) {
        return addAllEncodedQuery(params);
    }
}
