/*
 * Fetches the current user's auth and coin counts from /get_user_info and stores four data values
 * as strings in the "person" preferences. The callback runs entirely on OkHttp's background thread
 * and writes preferences without touching any view; failures are logged and a code other than "1"
 * changes nothing.
 */
package com.example.administrator.yun.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.yun.allUtils.Logutil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 从服务器获取当前账户的授权和金币（总数/已用），保存到 "person" 中。
 */
public class PersonInformation {
    public static void fromServer(final Activity activity) {
        new OkHttpClient().newCall(RequestUrl.request(new FormBody.Builder()
                .add("token", Token_UserId.token(activity)).add("user_id", Token_UserId.user_id(activity))
                .build(), activity, "/get_user_info")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.w("PersonInformation", "-->" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Reback_infor infor = new Gson().fromJson(response.body().string(), Reback_infor.class);
                    if (infor.getCode().equals("1")) {
                        Map<?, ?> data = (Map<?, ?>) infor.getData();
                        SharedPreferences.Editor editor = activity.getSharedPreferences("person", Context.MODE_PRIVATE).edit();
                        // Each key is copied as is; a missing key is stored as "null", and a JSON
                        // number such as 5 is stored as "5.0" because Gson reads it into a Double.
                        for (String key : new String[]{"auth_num", "auth_num_is", "coin", "coin_used"}) {
                            editor.putString(key, String.valueOf(data.get(key)));
                        }
                        // apply() updates the in-memory values at once and writes them to disk in
                        // the background.
                        editor.apply();
                    }
                } catch (Exception e) {
                    Logutil.w("PersonInformation", "-->" + e);
                }
            }
        });
    }
}
