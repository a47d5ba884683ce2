/*
 * Shop entry with a name, prices kept as text, an id and a selection flag.
 */
package com.taltavel.model;

public class ShopItem {
    public String normName;
    public String groupBuyPrice;
    public String marketPrice;
    public String id;
    public boolean isSelected;
}
