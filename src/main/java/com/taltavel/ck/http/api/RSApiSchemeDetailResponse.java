/*
 * Wraps a single plan detail as the data payload of a BaseResponse.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

public class RSApiSchemeDetailResponse extends BaseResponse {
    public RSApiSchemeDetail data;
}
