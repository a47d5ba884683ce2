/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: sees and changes the parameters
 * and headers of each request before it is sent.
 */
package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

public interface IRequestInterceptor {
    void interceptArguments(IRequestApi api, HttpParams params, HttpHeaders headers);
}
