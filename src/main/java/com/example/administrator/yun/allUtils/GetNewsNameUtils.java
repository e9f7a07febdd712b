/*
 * Builds "Class.method" for the caller: stack index 0 is getStackTrace, 1 is this method and 2 is
 * the caller.
 */
package com.example.administrator.yun.allUtils;

/**
 * 从调用栈取出调用者的类名和方法名，作为上传异常信息的前缀。
 */
public class GetNewsNameUtils {
    public static String getHeadSuffix() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName();
    }
}
