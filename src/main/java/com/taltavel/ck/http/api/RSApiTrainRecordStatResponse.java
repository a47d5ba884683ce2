/*
 * Wraps training record statistics as a BaseResponse payload.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

public class RSApiTrainRecordStatResponse  extends BaseResponse {

    public RSApiTrainRecordStatData data;
}
