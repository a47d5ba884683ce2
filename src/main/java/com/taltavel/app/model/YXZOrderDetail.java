/*
 * Extends BaseResponse with one data field holding a YXZOrderInfo.
 */
package com.taltavel.app.model;

import com.taltavel.model.BaseResponse;

public class YXZOrderDetail extends BaseResponse {
    public YXZOrderInfo data;
}
