/*
 * Holds the parameter string handed to the alipay payment call.
 */
package com.taltavel.doppler.buy;

public class PayModel {
    public String aliAppPayParams;
}
