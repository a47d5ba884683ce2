/*
 * Order preview response; its data leads to the address id for placeOrder.
 */
package com.taltavel.doppler.buy;

import com.taltavel.model.BaseResponse;

public class PlaceOrderAddress extends BaseResponse {
    public PlaceOrderInfo data;
}
