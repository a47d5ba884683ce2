/*
 * Response to fetchPayInfo; data carries the parameters for the alipay call.
 */
package com.taltavel.doppler.buy;

import com.taltavel.model.BaseResponse;

public class PayInfoResponse extends BaseResponse {
    public PayModel data;
}
