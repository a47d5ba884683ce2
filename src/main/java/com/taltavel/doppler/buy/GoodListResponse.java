/*
 * Goods list response; data holds the items and starts as an empty list.
 */
package com.taltavel.doppler.buy;

import com.taltavel.model.BaseResponse;

import java.util.ArrayList;

public class GoodListResponse extends BaseResponse {

    public ArrayList<ShopItem> data = new ArrayList<>();

}
