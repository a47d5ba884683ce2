/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: where requests go and how their
 * parameters are sent. A request object that is itself a server is sent to its own host.
 */
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestServer {

    /** Scheme, host and port, e.g. https://example.org/ */
    String getHost();

    /** Put between the host and each request's getApi(). */
    String getPath();

    BodyType getType();
}
