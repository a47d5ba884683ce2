/*
 * Reply envelope that adds a PayModel payload to the shared code and msg.
 */
package com.taltavel.model;

public class PayInfoResponse extends BaseResponse {
    public PayModel data;
}
