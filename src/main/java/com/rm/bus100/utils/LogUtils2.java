/*
 * Static logging helpers gated by debugEnabled. When it is true, messages go to the Android Log at
 * the matching level. When it is false, debug, info, verbose and warn output is dropped, and the
 * error overloads report to TCAgent.onError with BusApplication.instance instead. The overloads
 * without a tag use defaultTag.
 */
package com.rm.bus100.utils;

import android.util.Log;

import com.rm.bus100.app.BusApplication;
import com.tendcloud.tenddata.TCAgent;

/**
 * 打印工具类
 */
public class LogUtils2 {
    public static final String defaultTag = "BusClient";
    /**
     * Defaults to false, so until it is set, every method except error reporting does nothing.
     */
    public static boolean debugEnabled;

    public static void debug(String msg) {
        debug(defaultTag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled)
            Log.d(tag, msg);
    }

    public static void error(String msg) {
        error(defaultTag, msg);
    }

    public static void error(String tag, String msg) {
        // Messages that StringUtils.isEmpty treats as empty are dropped in both modes, so neither
        // Log nor TCAgent receives them.
        if(StringUtils.isEmpty(msg)) return;

        // In release mode the text is wrapped in a new Throwable so it can go through
        // TCAgent.onError; its stack trace is the one from this method.
        if (debugEnabled)
            Log.e(tag, msg);
        else
            TCAgent.onError(BusApplication.instance, new Throwable(msg));
    }

    public static void error(String tag, Throwable t) {
        // A null throwable is ignored in both modes.
        if (t != null) {
            // String.valueOf gives "null" when the throwable has no message.
            if (debugEnabled)
                Log.e(tag, String.valueOf(t.getMessage()), t);
            else
                TCAgent.onError(BusApplication.instance, t);
        }
    }

    public static void error(Throwable t) {
        error(defaultTag, t);
    }

    /**
     * Returns the same fixed label whatever debugEnabled is.
     */
    public static String getEnvironment(){
        return "84环境";
    }
    
    public static void info(String msg) {
        if (debugEnabled)
            Log.i(defaultTag, msg);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled)
            Log.i(tag, msg);
    }

    /**
     * 格式化字符串
     * 
     * @param msg
     */
    public static void logPretty(String msg) {
        if (debugEnabled) {
            // msg is passed to b_2.g only in debug mode.
            com.orhanobut.logger.b_2.g(msg);
        }
    }
    
    /**
     * 以LogUtils为标签打印错误日志
     * 
     * @param msg
     */
    public static void errorLogUtilsTag(String msg) {
        if (debugEnabled) {
            // Uses the literal tag "LogUtils" rather than defaultTag.
            Log.e("LogUtils", msg);
        }
    }

    public static void verbose(String msg) {
        if (debugEnabled)
            Log.v(defaultTag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled)
            Log.v(tag, msg);
    }

    public static void warn(String msg) {
        warn(defaultTag, msg);
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled)
            Log.w(tag, msg);
    }
    
    
}
