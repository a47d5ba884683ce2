/*
 * A response wrapper whose data field carries the version details that UpdateManager reads.
 */
package com.elnovo.jjs.elnovo.update.apkupdata;

import com.taltavel.model.BaseResponse;

public class VersionModel extends BaseResponse {

    public VersionResponse data;
}
