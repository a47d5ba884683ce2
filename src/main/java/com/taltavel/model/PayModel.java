/*
 * Holds one string, aliAppPayParams, delivered inside PayInfoResponse.
 */
package com.taltavel.model;

public class PayModel {
    public String aliAppPayParams;
}
