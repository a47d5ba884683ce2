/*
 * Extends BaseResponse with one data field that is a plain String.
 */
package com.taltavel.app.model;

import com.taltavel.model.BaseResponse;

public class YReneWalResponse extends BaseResponse{
    public String data;
}
