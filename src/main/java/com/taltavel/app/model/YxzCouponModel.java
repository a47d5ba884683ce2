package com.taltavel.app.model;

public class YxzCouponModel {

	/**
	 * 平台id
	 */
	public int id;

	/**
	 * 优惠券id
	 */
	public int couponId;

	/**
	 * 商家id
	 */
	public int sellerId;

	/**
	 * 商家名称
	 */
	public String sellerName;

	/**
	 * 优惠券名称
	 */
	public String name;

	/**
	 *生效时间
	 */
	public long beginTime;

	/**
	 * 失效时间
	 */
	public long endTime;

	/**
	 * 起用金额
	 */
	public int minPoint;

	/**
	 * 优惠券面值
	 */
	public int amount;

	/**
	 * 优惠券渠道
	 */
	public int canChannel;

	/**
	 * 获取方式:0直接领取，1积分兑换
	 */
	public int getType;

	/**
	 * 适用范围:0全场通用，1电池换电使用，2车辆减租
	 */
	public int useType;

	/**
	 * Status code whose values are not listed here.
	 */
	public int useStatus;

	/**
	 * Not described by the other fields; it defaults to false.
	 */
	public boolean isSelect;

}
