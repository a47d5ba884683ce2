/*
 * Parses an HTTP response whose JSON body wraps its payload as code, msg and data, and
 * deserializes data into the type given at construction. A 404 fails at once. Otherwise code and
 * msg are stored in this instance's public fields, any code other than 200 becomes a
 * ParseException, and the data string goes to Gson.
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

public class BaseResponse<T> extends TypeParser<T> {

    protected BaseResponse() {

    }

    public int code = 0; //200 为成功的code
    public String msg;
    public T data;

    public BaseResponse(Type type) {
        super(type);
    }

    @Override
    public T onParse(Response response) throws IOException {
        if (response.code() == 404) {
            throw new ParseException(String.valueOf(response.code()), "访问的资源不存在", response);
        }

        String data = "";
        final ResponseBody body = response.body();
        if (null != body) {
            try {
                JSONObject json = new JSONObject(body.string());
                // If the body is not JSON or a key is missing, the exception is only printed and
                // code keeps its prior value (0 on a fresh instance), so the check below then
                // throws.
                code = json.getInt("code");
                msg = json.getString("msg");
                data = json.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (code != 200) {
                throw new ParseException(String.valueOf(code), msg, response);
            }
        }
        //当 code == 200 时，解析 data 并返回
        return GsonUtil.fromJson(data, types[0]);
    }



    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
