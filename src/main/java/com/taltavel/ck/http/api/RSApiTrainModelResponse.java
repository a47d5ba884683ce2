/*
 * Wraps a single training record as a BaseResponse payload.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

public class RSApiTrainModelResponse extends BaseResponse {
    public RSApiTrainModel data;
}
