/*
 * Extends BaseResponse with one data field holding a RenGoodsInfo.
 */
package com.taltavel.app.model;

import com.taltavel.model.BaseResponse;

public class RenewalGoodsInfo extends BaseResponse {
    public RenGoodsInfo data;
}
