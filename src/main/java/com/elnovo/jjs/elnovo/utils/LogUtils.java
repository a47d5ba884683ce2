/*
 * Debug logger that tags each message with the caller's source file name and prefixes it with that
 * file, method and line number, read from a stack trace captured at the call. Nothing is logged
 * when AppConfig.LOG_DEBUG is false or the message is null or empty.
 */
package com.elnovo.jjs.elnovo.utils;

import android.text.TextUtils;
import android.util.Log;

import com.taltavel.net.AppConfig;

/**
 *@desc Log打印工具类
 */

public class LogUtils {

    /**
     * Filled by getMethodNames just before createLog reads them, so the two must run in that order
     * within each call.
     */
    static String className ;
    static String methodName ;
    static int lineNumber ;

    private static String createLog( String log ) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("================(类名:").append(className).append(",方法名:").append(methodName ).append(",行数:").append( lineNumber).append(")================:");
        buffer.append("参数:").append(log);
        return buffer.toString();
    }

    private static void getMethodNames(StackTraceElement[] sElements){
        // Index 0 is i or e itself, where the Throwable was made, so index 1 is their caller.
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void i(String message) {
        if (AppConfig.LOG_DEBUG && !TextUtils.isEmpty(message)){
            getMethodNames(new Throwable().getStackTrace() );
            Log.i(className,createLog(message));}

    }

    public static void e(String message) {
        if (AppConfig.LOG_DEBUG && !TextUtils.isEmpty(message)){
            getMethodNames(new Throwable().getStackTrace() );
            Log.e(className,createLog(message));}
    }
}
