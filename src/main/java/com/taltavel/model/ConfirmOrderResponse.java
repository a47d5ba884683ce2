/*
 * Reply envelope that adds a ConfirmOrderModel payload to the shared code and msg.
 */
package com.taltavel.model;

public class ConfirmOrderResponse extends BaseResponse {
    public ConfirmOrderModel data;
}
