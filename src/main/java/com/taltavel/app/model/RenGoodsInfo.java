/*
 * Plain holder whose every field is a String, so numeric amounts and code values such as
 * paymentForm 0, 1 or 2 are kept as text.
 */
package com.taltavel.app.model;

public class RenGoodsInfo {
    public String dayRentAmount;               //产品单次支付费用
    public String paymentForm;                 // 0不支持代扣-支持人工支付，1-支持代扣-不支持人工支付，2支持代扣-支持人工支付
    public String expiresLength;               // 租期时长(单位日/月/年)
    public String expiresUnit;                  //租期单位：1=日，2=月，3=年
    public String preAuthAmount;               //分期预授权金额
    public String hasPreAuth;                  //是否签约预授权协议 0否 1是
    public String excuteAmount;                //仅仅在自主购买时有值，其他无值。含逾期费的执行金额
}
