/*
 * Sends an exception text as a form to /exception without waiting; failures are dropped and
 * successful responses are closed unread.
 */
package com.example.administrator.yun.base;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 把异常信息上传到服务器，上传失败时忽略。
 */
public class ExceptionToServer {
    public void exception(String exception) {
        try {
            // A null context makes RequestUrl reuse the server address cached by an earlier
            // request that had a Context.
            new OkHttpClient().newCall(RequestUrl.request(new FormBody.Builder()
                    .add("exception", exception).build(), null, "/exception")).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing releases the connection because the body is never read.
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
