/*
 * Extends BaseResponse with one data field holding a YxzCouponData.
 */
package com.taltavel.app.model;

import com.taltavel.model.BaseResponse;

public class YxzCouponResponse extends BaseResponse {
	public YxzCouponData data;
}
