/*
 * Holds an address id, reached through PlaceOrderInfo.memberAddressVo.
 */
package com.taltavel.model;

public class OrderAddressInfo {
    public String id;
}
