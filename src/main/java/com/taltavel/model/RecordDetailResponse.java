/*
 * Reply envelope that carries a single RemoteRecord as its data payload.
 */
package com.taltavel.model;

public class RecordDetailResponse extends BaseResponse {
    public RemoteRecord data;
}
