/*
 * A package on offer: id for ordering, name and price for display, plus a UI selection flag.
 */
package com.taltavel.doppler.buy;

public class ShopItem {
    public String groupBuyPrice;
    public String id;
    public String normName;

    public boolean isSelected;
}
