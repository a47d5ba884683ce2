/*
 * Reply envelope whose data carries an UploadData result.
 */
package com.taltavel.model;

public class UploadModel extends BaseResponse {
    public UploadData data;
}
