/*
 * Envelope for the main server's answers: a status code, a message and a typed payload, with
 * helpers that tell success (200) from an expired login (401).
 */
package com.selviro.ysframework.http.model;

/**
 *    desc   : 统一接口数据结构 {"code": 200, "msg": "...", "data": ...}
 */
public class HttpData<T> {

    /** 成功 */
    public static final int CODE_SUCCESS = 200;
    /** 登录失效（token 过期或无效） */
    public static final int CODE_TOKEN_FAILURE = 401;

    /** 返回码 */
    private int code;
    /** 提示语 */
    private String msg;
    /** 数据 */
    private T data;

    /**
     * A code other than 200 or 401 is neither success nor token failure; callers check getCode for
     * those.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /** 是否请求成功 */
    public boolean isRequestSucceed() {
        return code == CODE_SUCCESS;
    }

    /** 是否 Token 失效 */
    public boolean isTokenFailure() {
        return code == CODE_TOKEN_FAILURE;
    }
}
