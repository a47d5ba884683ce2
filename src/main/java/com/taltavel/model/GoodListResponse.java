/*
 * Reply envelope that carries a list of ShopItem entries, empty by default.
 */
package com.taltavel.model;

import java.util.ArrayList;

public class GoodListResponse extends BaseResponse {
	public ArrayList<ShopItem> data = new ArrayList<>();
}
