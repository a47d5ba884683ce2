/*
 * Response to placeOrder; data carries the new order's id.
 */
package com.taltavel.doppler.buy;

import com.taltavel.model.BaseResponse;

public class ConfirmOrderResponse extends BaseResponse {
    public ConfirmOrderModel data;
}
