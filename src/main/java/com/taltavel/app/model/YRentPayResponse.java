/*
 * Extends BaseResponse and adds no fields or methods of its own.
 */
package com.taltavel.app.model;

import com.taltavel.model.BaseResponse;

public class YRentPayResponse extends BaseResponse {
}
