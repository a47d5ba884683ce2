/*
 * Response wrapper carrying the project introduction, with its status read through BaseResponse.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

/**
 * 项目介绍response
 */
public class RSApiPractiseProjectResponse extends BaseResponse {
    public RSApiPractiseProject data;
}
