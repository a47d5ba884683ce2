/*
 * Sorts an error object by its runtime type: null returns at once, and strings, Retrofit HTTP
 * exceptions, JSON or parse exceptions and unknown-host failures each take their own branch. As
 * the comment on the method says, nothing is shown to the user; the branches only cast the object
 * or read the HTTP status code.
 */
package com.elnovo.jjs.elnovo.update.apkupdata;

import android.content.Context;
import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class HttpErrorUtil {

    static final String ERROR_MSG = "网络异常，请重试";
    /**
     * These are standard HTTP status codes of the kind HttpException.code() returns.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    // 错误目前只做分类，不向用户提示
    public static void error(Context ctx, Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof String) {
            String msg = (String) o;
        } else if (o instanceof HttpException) {
            HttpException body = (HttpException) o;
            body.code();
        } else {
            if ((o instanceof JsonParseException) || (o instanceof JSONException)
                    || (o instanceof ParseException)) {
            } else if (o instanceof UnknownHostException) {
            }
        }
    }
}
