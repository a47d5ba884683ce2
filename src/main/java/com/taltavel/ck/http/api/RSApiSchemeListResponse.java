/*
 * Wraps a page of plan summaries as a BaseResponse payload.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

public class RSApiSchemeListResponse extends BaseResponse {
    public RSApiSchemeListData data;
}
