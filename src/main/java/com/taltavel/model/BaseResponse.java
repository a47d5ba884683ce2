/*
 * Reply envelope whose isSuccess is true only when code equals "100000".
 */
package com.taltavel.model;

public class BaseResponse {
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
