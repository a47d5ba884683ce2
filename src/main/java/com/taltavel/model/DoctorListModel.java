/*
 * Wraps a list of DoctorModel entries that starts empty rather than null.
 */
package com.taltavel.model;

import java.util.ArrayList;

public class DoctorListModel {
    public ArrayList<DoctorModel> list = new ArrayList<>();
}
