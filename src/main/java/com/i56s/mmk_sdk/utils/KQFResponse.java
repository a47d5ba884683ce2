/*
 * Parses responses whose JSON body carries code and message next to the payload, where success
 * means HTTP status 200 and code 0. The whole body text is the payload: it is returned as-is when
 * the target type is String, and otherwise Gson deserializes the entire body.
 */
package com.i56s.mmk_sdk.utils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.TypeParser;
import rxhttp.wrapper.utils.GsonUtil;

public class KQFResponse<T> extends TypeParser<T> {

    protected KQFResponse() {

    }

    public KQFResponse(Type type) {
        super(type);
    }

    public int code = -1; //0 为成功的code

    public String message;

    @Override
    public T onParse(Response response) throws IOException {
        if (response.code() == 404) {
            throw new ParseException(String.valueOf(response.code()), "访问的资源不存在", response);
        }

        String data = "";
        final ResponseBody body = response.body();
        if (null != body) {
            // The raw text is kept before parsing because an OkHttp body can be read only once,
            // and the same string is returned or deserialized below.
            data = body.string();
            try {
                JSONObject json = new JSONObject(data);
                code = json.getInt("code");
                message = json.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (response.code() != 200 || code != 0) {
                throw new ParseException(String.valueOf(code), message, response);
            }
        }
        Type type = types[0];
        if (type == String.class) {
             return (T)data;
        } else {
            return GsonUtil.fromJson(data, type);
        }
    }


}
