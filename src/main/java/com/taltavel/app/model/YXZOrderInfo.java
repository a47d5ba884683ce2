/*
 * Order data holder: ids, count and name are strings, money values are doubles, and lease length
 * is an int plus an int unit code.
 */
package com.taltavel.app.model;

public class YXZOrderInfo {
    public String count;//数量
    public String sellerId;//用户Id
    public String specId;//规格id
    public String productId;//产品id
    public String productGoodsId;//产品关联id
    public String productName;//产品名称
    public String masterImg;//产品图片
    public double moneyRental;
    /**
     * 数额展示-字段执行金额滞留（＝执行租金＋押金）
     */
    public double moneyRentalShow;

    public int excuteExpiresLength;//时长
    /**
     * Read together with excuteExpiresLength, so length 1 with unit 3 means one year.
     */
    public int excuteExpiresUnit; // 3为年，

    public int excuteExpiresType;
    /**
     * 执行金额
     */
    public double excuteAmount;
    /**
     * 押金
     */
    public double excuteAmountDeposite;
    /**
     * 月租金
     */
    public double excuteAmountTotal;
}
