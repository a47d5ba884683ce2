/*
 * Response wrapper carrying the project parameters, with its status read through BaseResponse.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

/**
 * 创建项目response模型
 */
public class RSApiPractiseParaResponse extends BaseResponse {
    public RSApiPractisePara data;
}
