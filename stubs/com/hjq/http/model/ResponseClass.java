/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: names the result type of a
 * synchronous request: new ResponseClass<Result>() {}.
 */
package com.hjq.http.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseClass<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
