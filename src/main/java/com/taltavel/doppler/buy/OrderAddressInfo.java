/*
 * Carries a member address id, which is sent when placing an order.
 */
package com.taltavel.doppler.buy;

public class OrderAddressInfo {
    public String  id;
}
