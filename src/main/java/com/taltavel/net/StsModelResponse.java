package com.taltavel.net;

import com.taltavel.model.BaseResponse;

/**
 * Server reply to the STS refresh; the inherited success check gates use of data.
 */
public class StsModelResponse extends BaseResponse {

    public StsModel data;
}
