package com.taltavel.model;

/**
 * Reply holding a page of remote records.
 */
public class RemoteRecordResponse extends BaseResponse {
	public RemoteRecordData data;
}
