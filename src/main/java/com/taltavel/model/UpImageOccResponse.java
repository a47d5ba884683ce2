/*
 * Reply whose data is a plain string; isSuccess checks for code "100000".
 */
package com.taltavel.model;

public class UpImageOccResponse {
	public String code;
	public String msg;
	public String data;

	public boolean isSuccess() {
		if ("100000".equals(code)) {
			return true;
		} else {
			return false;
		}
	}
}
