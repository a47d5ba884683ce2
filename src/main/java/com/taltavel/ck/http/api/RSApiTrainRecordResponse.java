/*
 * Wraps the training record list as a BaseResponse payload.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

public class RSApiTrainRecordResponse extends BaseResponse {

    public RSApiTrainRecord data;
}
