/*
 * Response wrapper carrying the home screen data, with its status read through BaseResponse.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

/**
 * 首页response模型
 */
public class RSApiHomeResponse extends BaseResponse {
    public RSApiHome data;
}
