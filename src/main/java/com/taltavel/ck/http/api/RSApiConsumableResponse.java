/*
 * Response wrapper whose data holds the consumable counts; success is read through BaseResponse.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

/**
 * 消费品response模型
 */
public class RSApiConsumableResponse extends BaseResponse {
    public RSApiConsumable data;
}
