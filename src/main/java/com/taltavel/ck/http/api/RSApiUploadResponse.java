/*
 * Upload result whose payload is a single string.
 */
package com.taltavel.ck.http.api;

import com.taltavel.model.BaseResponse;

public class RSApiUploadResponse extends BaseResponse {

    public String data;
}
