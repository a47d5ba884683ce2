/*
 * Plain holder of six public String fields, with no behaviour.
 */
package com.taltavel.app.model;

public class YxzBannerModel {

	public String mediaData;
	public String mediaType;
	public String adTitle;
	public String adDesc;
	public  String thisRemark;
	public  String adUrl;
}
