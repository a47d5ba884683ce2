/*
 * Holds the login user's mobile, headPic and id, as used by MotherResponse.loginUser.
 */
package com.taltavel.model;

public class UserInfo {
	public String mobile;
	public String headPic;
	public String id;
}
