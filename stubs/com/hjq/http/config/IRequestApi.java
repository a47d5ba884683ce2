/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: a request object; its fields are
 * the request's parameters and getApi() its path on the server.
 */
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
