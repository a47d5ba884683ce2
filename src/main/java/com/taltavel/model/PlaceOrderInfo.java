/*
 * Wraps one OrderAddressInfo, giving access to its id string.
 */
package com.taltavel.model;

public class PlaceOrderInfo {
    public OrderAddressInfo memberAddressVo;
}
