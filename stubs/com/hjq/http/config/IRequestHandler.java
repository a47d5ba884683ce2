/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: turns a server's answer into the
 * result the caller asked for, and a failure into the exception the caller is told of. Runs on a
 * background thread.
 */
package com.hjq.http.config;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception;

    Exception requestFail(IRequestApi api, Exception e);
}
