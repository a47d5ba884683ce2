/*
 * Reply envelope whose data field carries a DoctorListModel.
 */
package com.taltavel.model;

public class DoctorResponse extends BaseResponse {
    public DoctorListModel data;
}
