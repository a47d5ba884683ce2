/*
 * Extends BaseResponse with a list of YxzBannerModel that is created empty, so it starts non-null.
 */
package com.taltavel.app.model;

import com.taltavel.model.BaseResponse;

import java.util.ArrayList;

public class YxzBannerData extends BaseResponse {
    public ArrayList<YxzBannerModel> data = new ArrayList<>();
}
