/*
 * Tags each debug log line with the file and line that called Timber, e.g.
 * "(MainActivity.java:42)".
 */
package com.selviro.ysframework.other;

import timber.log.Timber;

/**
 * Debug 日志：the tag is the calling file and line, "(File.java:42)", which the IDE log links to.
 */
public final class DebugLoggerTree extends Timber.DebugTree {

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
