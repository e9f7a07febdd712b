/*
 * Reads the saved token and user_id from the "activity_login" preferences, returning an empty
 * string when nothing was saved.
 */
package com.example.administrator.yun.base;

import android.content.Context;

/**
 * 读取登录时保存在 "activity_login" 中的 token 和 user_id。
 */
public class Token_UserId {
    public static String token(Context context) {
        return context.getSharedPreferences("activity_login", Context.MODE_PRIVATE).getString("token", "");
    }

    public static String user_id(Context context) {
        return context.getSharedPreferences("activity_login", Context.MODE_PRIVATE).getString("user_id", "");
    }
}
