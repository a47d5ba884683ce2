/*
 * Wraps a mother's profile as a BaseResponse payload.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

public class RSMotherUIResponse extends BaseResponse {
    public RSMotherUI data;
}
