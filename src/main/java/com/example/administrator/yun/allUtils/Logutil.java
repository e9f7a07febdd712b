/*
 * Thin static wrappers that pass a tag and message to android.util.Log at error, warning or info
 * level.
 */
package com.example.administrator.yun.allUtils;

import android.util.Log;

/**
 * 日志输出。
 */
public class Logutil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
