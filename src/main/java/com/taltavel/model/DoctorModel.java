/*
 * Doctor display fields as strings; the only constructor sets doctorName and leaves every other
 * field null.
 */
package com.taltavel.model;

public class DoctorModel {
    public String doctorId;
    public String doctorName;
    public String doctorLevelName;
    public String departName;
    public String doctorHeader;
    public DoctorModel(String doctorName) {
        this.doctorName = doctorName;
    }
}
