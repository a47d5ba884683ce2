/*
 * Preview payload; the id of memberAddressVo is passed on to placeOrder.
 */
package com.taltavel.doppler.buy;

public class PlaceOrderInfo {
    public OrderAddressInfo memberAddressVo;
}
