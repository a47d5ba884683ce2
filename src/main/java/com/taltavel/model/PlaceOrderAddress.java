/*
 * Reply envelope whose PlaceOrderInfo payload leads on to an OrderAddressInfo id.
 */
package com.taltavel.model;

public class PlaceOrderAddress extends BaseResponse {
    public PlaceOrderInfo data;
}
