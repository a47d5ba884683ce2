/*
 * Turns each HTTP reply into the type the request asked for, or into an HttpException whose text
 * the user can read. requestSucceed checks the status, reads the body once as text, and either
 * returns that text for String requests or parses it with the shared Gson. Parsed HttpData and
 * KfqHttpData results then pass or fail on their own success flag. requestFail maps thrown
 * exceptions onto the http_* strings, so callers only ever see HttpException. Both methods use the
 * kept Application to resolve strings and, for connection failures, to query connectivity.
 */
package com.selviro.ysframework.http.model;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.other.LoginUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 请求处理类：reads the server's answer into the type asked for; an answer the server
 *             marks as failed becomes an error with the server's message, an expired sign-in
 *             signs the user out, and network failures get the http_* texts.
 */
public final class RequestHandler implements IRequestHandler {

    /**
     * Used for string resources and the connectivity service for as long as the handler exists.
     */
    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception {
        // Non-2xx replies fail before the body is read, with the code and reason in the message,
        // e.g. "404 Not Found".
        if (!response.isSuccessful()) {
            throw new HttpException(mApplication.getString(R.string.http_response_error,
                    response.code() + " " + response.message()));
        }
        ResponseBody body = response.body();
        String text;
        try {
            // The body can be read only once, so its text is kept and used for both the raw and
            // the parsed result; a missing body reads as "".
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            throw new HttpException(mApplication.getString(R.string.http_data_explain_error), e);
        }
        // String requests get the text as is, even when it is empty; the emptiness check below
        // applies only to parsed types.
        if (String.class.equals(type)) {
            return text;
        }
        if (text.trim().isEmpty()) {
            throw new HttpException(mApplication.getString(R.string.http_response_null_body));
        }

        Object result;
        try {
            result = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (JsonParseException e) {
            throw new HttpException(mApplication.getString(R.string.http_data_explain_error), e);
        }
        // Gson yields null for input such as the JSON literal null, which is treated like an empty
        // body.
        if (result == null) {
            throw new HttpException(mApplication.getString(R.string.http_response_null_body));
        }

        // HttpData is checked first: on success it is returned whole, and a token failure signs
        // the user out before throwing, so the sign-in state is already cleared when the error
        // arrives.
        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (model.isRequestSucceed()) {
                return result;
            }
            if (model.isTokenFailure()) {
                // 登录信息失效，清除登录状态
                LoginUtils.loginOut(R.string.http_token_error);
                throw new HttpException(mApplication.getString(R.string.http_token_error));
            }
            throw new HttpException(model.getMessage());
        }
        // A KfqHttpData that reports failure becomes an error with its own message; any other
        // parsed type is returned as it is.
        if (result instanceof KfqHttpData && !((KfqHttpData) result).isSucceed()) {
            throw new HttpException(((KfqHttpData) result).getMsg());
        }
        return result;
    }

    @Override
    public Exception requestFail(IRequestApi api, Exception e) {
        // Errors built in requestSucceed already hold their text and pass through unchanged.
        if (e instanceof HttpException) {
            return e;
        }
        // A timeout gets the server-timeout text whether or not the device is online.
        if (e instanceof SocketTimeoutException) {
            return new HttpException(mApplication.getString(R.string.http_server_out_time), e);
        }
        if (e instanceof UnknownHostException || e instanceof java.net.ConnectException) {
            // With no connectivity service or no connected network the failure is shown as a
            // network problem; with a connected network it is put down to the server.
            ConnectivityManager manager = (ConnectivityManager) mApplication.getSystemService(Application.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // 没有网络时提示网络异常，有网络时是服务器的问题
            if (info == null || !info.isConnected()) {
                return new HttpException(mApplication.getString(R.string.http_network_error), e);
            }
            return new HttpException(mApplication.getString(R.string.http_server_error), e);
        }
        // Only an IOException whose message is exactly "Canceled" counts as a cancelled request;
        // everything else falls through to the server-error text.
        if (e instanceof IOException && "Canceled".equals(e.getMessage())) {
            return new HttpException(mApplication.getString(R.string.http_request_cancel), e);
        }
        return new HttpException(mApplication.getString(R.string.http_server_error), e);
    }
}
