package com.taltavel.net;

/**
 * Temporary credentials from the STS refresh, used to build the OSS client.
 */
public class StsModel {

    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
}
