/*
 * Reply that carries the login user and GravidaVo data; isSuccess checks for code "100000".
 */
package com.taltavel.model;

public class MotherResponse {
	public UserInfo loginUser;
	public GravidaVo data;
	public String code;
	public String msg;

	public boolean isSuccess() {
		if ("100000".equals(code)) {
			return true;
		} else {
			return false;
		}
	}
}
