/*
 * Mother profile held as strings. getAICount turns the marker value "-1" in openAiNum into the
 * text "不限次" and returns any other value unchanged, null included.
 */
package com.taltavel.model;

public class MotherInfo {
	public String source;
	public String expectedDate;
	public String trueName;
	public String age;
	public String role;
	public String realName;
	public String cid;
	public String uid;
	public String tel;
	public String gestage;
	public String orderId;
	public String gravidaWeek;
	public String pregnantCount;
	public String babyNum;
	public String openAiNum;
	public String usableCount;
	public String usedCount;
	public String usableDay;
	public String hospitalName;

	public String getAICount() {
		if ("-1".equals(openAiNum)) {
			return "不限次";
		}
		return openAiNum;
	}
}
