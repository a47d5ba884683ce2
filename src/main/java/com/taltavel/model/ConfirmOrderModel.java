/*
 * Holds one id string, carried as the data of ConfirmOrderResponse.
 */
package com.taltavel.model;

public class ConfirmOrderModel {
    public String id;
}
