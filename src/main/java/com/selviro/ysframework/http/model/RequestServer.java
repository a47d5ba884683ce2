/*
 * Names the server every request goes to: the host from AppConfig, no extra path, and parameters
 * sent as a form body.
 */
package com.selviro.ysframework.http.model;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.selviro.ysframework.other.AppConfig;

/**
 *    desc   : 服务器配置：the SDK's server; parameters go as a form
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return AppConfig.getHostUrl();
    }

    @Override
    public String getPath() {
        // Empty, so nothing is added between the host and each request's own path.
        return "";
    }

    @Override
    public BodyType getType() {
        return BodyType.FORM;
    }
}
