/*
 * Holds a list of YxzCouponModel that starts empty rather than null.
 */
package com.taltavel.app.model;

import java.util.ArrayList;

public class YxzCouponData {
    public ArrayList<YxzCouponModel> list = new ArrayList<>();
}
