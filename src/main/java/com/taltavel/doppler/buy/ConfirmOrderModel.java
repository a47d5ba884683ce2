/*
 * Holds the id of a placed order, which is passed to requestPay.
 */
package com.taltavel.doppler.buy;

public class ConfirmOrderModel {
    public String id;
}
