/*
 * Builds a POST request to the server address plus a path, and caches the address in a static
 * field.
 */
package com.example.administrator.yun.base;

import android.content.Context;

import com.example.administrator.yun.R;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以表单 POST 到服务器地址（字符串资源 server_url）加接口路径。
 */
public class RequestUrl {
    /**
     * 最近一次读到的服务器地址，供没有 Context 的调用（ExceptionToServer）使用。
     */
    private static String server_url;

    public static Request request(RequestBody body, Context context, String path) {
        // A Context refreshes the cached address; null reuses the last cached one.
        if (context != null) {
            server_url = context.getString(R.string.server_url);
        }
        return new Request.Builder().url(server_url + path).post(body).build();
    }
}
