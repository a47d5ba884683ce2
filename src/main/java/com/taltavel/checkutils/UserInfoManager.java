/*
 * Persists the expectant mother's details, the login token, and a set of display and device
 * settings in one preferences store named by USER_INFO, and reads them back with fixed defaults.
 * Every public method first calls getPreferencesUtil, which builds the shared PreferencesUtil once
 * and then reuses it, so only the context seen on the first call decides where the store is
 * opened. Setters and getters pair up by key string, and several keys differ from the method
 * names, so a new accessor must reuse the exact key of its counterpart.
 */
package com.taltavel.checkutils;

import android.content.Context;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.utils.PreferencesUtil;
import com.taltavel.model.MotherInfo;

public class UserInfoManager {

	public static final String USER_INFO = "userinfo_propertiesInfo";
	/**
	 * Store shared by all methods; null until the first call to getPreferencesUtil, then
	 * reassigned to that same instance by every accessor.
	 */
	public static PreferencesUtil mInfoUtil;

	/**
	 * 初始化属性信息SharePreferences工具类
	 * @param context
	 * @return
	 */
	private static PreferencesUtil getPreferencesUtil(Context context){
		// A null context falls back first to Application.getContext(), then to the current
		// activity from MyActivityManager; the fallback only matters while the store has not yet
		// been created.
		if(context == null) {
			context = Application.getContext();
		}
		if (context == null) {
			MyActivityManager activityManager = MyActivityManager.getInstance();
			context = activityManager.getCurrentActivity();
		}

		// Created once; later calls return the cached instance and ignore whatever context they
		// were given.
		if(mInfoUtil == null) {
			mInfoUtil = new PreferencesUtil(context, USER_INFO);
		}
		return mInfoUtil;
	}

	/**
	 * 保存孕妇信息
	 */
	public static void saveMotherInfo(Context context, MotherInfo motherInfo) {
		// motherInfo must be non-null; its three fields go under birthDate, gestage and
		// useableCount, the keys that getBirthInfo, getBirthWeek and getCanAutoAsk read.
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putString("birthDate",motherInfo.expectedDate);
		mInfoUtil.putString("gestage", motherInfo.gravidaWeek);
		mInfoUtil.putString("useableCount",motherInfo.usableCount);// 自动提问可用次数
	}

	/**
	 * 获取预产期
	 *
	 * @param context
	 * @return
	 */
	public static String getBirthInfo(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		// Passes the empty string as the default, so an unsaved due date comes back as empty
		// rather than null.
		String str = mInfoUtil.getString("birthDate", "");
		return str;
	}


	/**
	 * 获取用户孕周
	 *
	 * @param context
	 * @return
	 */
	public static String getBirthWeek(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		// Reads the gestage key that saveMotherInfo fills from gravidaWeek; the default is the
		// empty string.
		String str = mInfoUtil.getString("gestage", "");
		return  str;
	}

	/**
	 * 是否允许自动提问
	 * @param context
	 * @return
	 */
	public static boolean getCanAutoAsk(Context context){
		mInfoUtil = getPreferencesUtil(context);
		String str = mInfoUtil.getString("useableCount");
		// True only for the exact stored string -1; any other count or a missing value yields
		// false, and putting the constant first avoids a null dereference.
		if("-1".equals(str))
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * 保存Token
	 * @param context
	 * @param token
	 */
	public static void saveToken(Context context,String token)
	{
		mInfoUtil = getPreferencesUtil(context);
		// A null token is ignored, leaving any previously saved token in place.
		if(token!=null)
		{
			mInfoUtil.putString("token", token);
		}
	}
	public static String getToken(Context context)
	{
		String token="";

		mInfoUtil = getPreferencesUtil(context);
		// A null stored value returns the empty string at once; exceptions from either read are
		// swallowed, so a failing read leaves the initial empty string as the result.
		try {
			String tk=mInfoUtil.getString("token", "");
			if(tk==null){
				return "";
			}
		} catch (Exception e) {
		}

		try {
			token = mInfoUtil.getString("token", "");
		} catch (Exception e) {
		}

		return token;
	}




	public static void setReportIndex(Context context, int index) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("reportIndex", index);
	}

	/**
	 * 获取报表选择索引
	 *
	 * @return
	 */
	public static int getReportIndex(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		// Default 0 when unset; focoIndex and tdIndex default to 1 instead, and jmIndex to 0.
		int index = mInfoUtil.getInt("reportIndex", 0);
		return index;
	}


	public static void setFocoIndex(Context context, int index) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("focoIndex", index);
	}

	/**
	 * 获取报表选择索引
	 *
	 * @return
	 */
	public static int getFocoIndex(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		int index = mInfoUtil.getInt("focoIndex", 1);
		return index;
	}


	public static void setTDIndex(Context context, int index) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("tdIndex", index);
	}

	/**
	 * 获取报表选择索引
	 *
	 * @return
	 */
	public static int getTDIndex(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		int index = mInfoUtil.getInt("tdIndex", 1);
		return index;
	}



	public static void setJMIndex(Context context, int index) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("jmIndex", index);
	}

	/**
	 * 获取报表选择索引
	 * @return
	 */
	public static int getJMIndex(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		int index = mInfoUtil.getInt("jmIndex", 0);
		return index;
	}

	public static void setAutoComplete(Context context, boolean isAutoCompletenull) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putBoolean("autoComplete", isAutoCompletenull);
	}

	/**
	 * 监测完成后是否提示完善信息
	 *
	 * @return
	 */
	public static boolean getAutoComplete(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		// Passes false as the default for autoComplete, the key setAutoComplete writes.
		boolean isAutoCompletenull = mInfoUtil.getBoolean("autoComplete", false);
		return isAutoCompletenull;
	}

	public static void setAtCompleteIndex(Context context, int atCompleteIndex) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("autoCompleteIndex", atCompleteIndex);
	}

	/**
	 * 获取自动点功能选择索引
	 *0默认显示 1点显示 2不显示
	 * @return
	 */
	public static int getAtCompleteIndex(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		int index = mInfoUtil.getInt("autoCompleteIndex", 0);
		return index;
	}


	public static void setSingleDouble(Context context, boolean isSingleDouble) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putBoolean("singleDouble", isSingleDouble);
	}

	/**
	 * 获取多胎设置
	 * @return
	 */
	public static boolean getSingleDouble(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		boolean isAutoCompletenull = mInfoUtil.getBoolean("singleDouble", false);
		return isAutoCompletenull;
	}

	public static void setFocoLine(Context context, boolean flag) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putBoolean("focoLine", flag);
	}

	public static boolean getFocoLine(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		// Unlike the other line flags in this class, which default to false, focoLine defaults to
		// true.
		boolean isFocoLine = mInfoUtil.getBoolean("focoLine", true);
		return isFocoLine;
	}

	public static void setAutoFhrLine(Context context, boolean flag) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putBoolean("autoFhrLine", flag);
	}

	public static boolean getAutoFhrLine(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		boolean isFocoLine = mInfoUtil.getBoolean("autoFhrLine", false);
		return isFocoLine;
	}





	public static void setRTLine(Context context, boolean flag) {
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putBoolean("rtLine", flag);
	}

	public static boolean getRTLine(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		boolean isFocoLine = mInfoUtil.getBoolean("rtLine", false);
		return isFocoLine;
	}


	public static void setGSTLine(Context context, boolean flag) {
		mInfoUtil = getPreferencesUtil(context);
		// Stored under the key gst, which getGSTLine reads back with default false.
		mInfoUtil.putBoolean("gst", flag);
	}

	public static boolean getGSTLine(Context context) {
		mInfoUtil = getPreferencesUtil(context);
		boolean isFocoLine = mInfoUtil.getBoolean("gst", false);
		return isFocoLine;
	}


	public static void setReportTip(Context context,boolean flag)
	{
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putBoolean("reportTip",flag);
	}
	/**
	 *获取设置报告中的温馨提示
	 * @return
	 */
	public static boolean getReportTip(Context context)
	{
		mInfoUtil = getPreferencesUtil(context);
		boolean exprcord=mInfoUtil.getBoolean("reportTip",false);
		return exprcord;
	}

	public static void setBlueType(Context context,int type)
	{
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("BlueVerType", type);
	}

	public static int getBlueType(Context context)
	{
		mInfoUtil = getPreferencesUtil(context);

		// Read from the key BlueVerType with default 1, matching what setBlueType writes.
		int blueType=mInfoUtil.getInt("BlueVerType",1);
		return blueType;
	}

	public static int getSpeedPager(Context context)
	{
		mInfoUtil = getPreferencesUtil(context);
		// Default 1 when unset, which getSpeedPagerValue and getSpeedPagerMin both map to 2.
		int blueType=mInfoUtil.getInt("SpeedPager",1);
		return blueType;
	}

	public static int getSpeedPagerValue(Context context)
	{
		int temp = getSpeedPager(context);
		// Maps stored 0 to 3, 1 to 2, and anything else, such as 2 or -1, to 1.
		if(temp==0)
		{
			return 3;
		}
		else if(temp == 1)
		{
			return 2;
		}
		else
			return 1;
	}

	public static int getSpeedPagerMin(Context context)
	{
		int temp = getSpeedPager(context);
		// Maps 0 to 1, 1 to 2 and 2 to 3; any other stored value, for example 5, is returned
		// unchanged.
		if(temp==0)
		{
			return 1;
		}
		else if(temp == 1)
		{
			return 2;
		}
		else if(temp==2)
		{
			return 3;
		}
		return temp;
	}


	public static void setSpeedPager(Context context,int type)
	{
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("SpeedPager", type);
	}

	public static int getTwinsNum(Context context)
	{
		mInfoUtil = getPreferencesUtil(context);
		int blueType=mInfoUtil.getInt("TwinsNum",0);
		return blueType;
	}
	public static int getTwinsValue(Context context)
	{
		int temp = getTwinsNum(context);
		// Both branches return the stored count as it is; an unset value reads as 0.
		if(temp==0)
			return 0;
		else
			return temp;
	}

	public static void setTwinsNum(Context context,int type)
	{
		mInfoUtil = getPreferencesUtil(context);
		mInfoUtil.putInt("TwinsNum", type);
	}

}
