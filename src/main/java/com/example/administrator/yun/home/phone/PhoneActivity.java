/*
 * Lists phone entries from /get_phone in a ListView built in code, with no layout resource. The
 * response replaces phones with a parsed list of string maps and fills the adapter with one "name
 * phone" line per entry in the same order, so a clicked position indexes straight into phones. A
 * click passes that entry's phone and id to PhoneCall.sendCall, and a code of "400" sends the user
 * back to login.
 */
package com.example.administrator.yun.home.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.yun.LoginActivity;
import com.example.administrator.yun.allUtils.Logutil;
import com.example.administrator.yun.allUtils.ToastUtil;
import com.example.administrator.yun.base.Exit_app;
import com.example.administrator.yun.base.Reback_infor;
import com.example.administrator.yun.base.RequestUrl;
import com.example.administrator.yun.base.Token_UserId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 电话盒子：列出 /get_phone 的号码，点击一个号码拨号（PhoneCall）。
 */
public class PhoneActivity extends AppCompatActivity {
    private final String tag = "PhoneActivity.class";
    /**
     * Starts empty and is replaced, not appended to, when data arrives; until then the list has no
     * rows to click.
     */
    private List<Map<String, String>> phones = new ArrayList<>();
    private ArrayAdapter<String> phoneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView phone_list = new ListView(this);
        setContentView(phone_list);
        // Registered so that Exit_app.OutSign can finish it when the login expires.
        Exit_app.getInstance().addActivity(this);
        phoneAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        phone_list.setAdapter(phoneAdapter);
        phone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches phones because both were filled in one loop in the same
                // order; a missing key passes null.
                PhoneCall.sendCall(PhoneActivity.this, phones.get(position).get("phone"), phones.get(position).get("id"));
            }
        });
        get_phone();
    }

    private void get_phone() {
        new OkHttpClient().newCall(RequestUrl.request(new FormBody.Builder()
                .add("token", Token_UserId.token(this)).add("user_id", Token_UserId.user_id(this))
                .build(), this, "/get_phone")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.w(tag, "-->" + e);
                ToastUtil.showToast(PhoneActivity.this, "网络错误", 5000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread; the field and adapter updates happen on
                // the UI thread below.
                final String responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            final Reback_infor infor = gson.fromJson(responseText, Reback_infor.class);
                            if (infor.getCode().equals("1")) {
                                // data was parsed as untyped objects, so it is serialized again
                                // and read back as a list of string maps.
                                phones = gson.fromJson(gson.toJson(infor.getData()),
                                        new TypeToken<List<Map<String, String>>>() {}.getType());
                                for (Map<String, String> phone : phones) {
                                    // Each add refreshes the ListView; a missing name or phone
                                    // shows as "null".
                                    phoneAdapter.add(phone.get("name") + "  " + phone.get("phone"));
                                }
                            } else {
                                new AlertDialog.Builder(PhoneActivity.this).setMessage(infor.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Login starts before OutSign finishes the
                                                // registered activities, this one included.
                                                if (infor.getCode().equals("400")) {
                                                    startActivity(new Intent(PhoneActivity.this, LoginActivity.class));
                                                    Exit_app.OutSign();
                                                }
                                                // For other codes the dialog just closes and the
                                                // list stays empty.
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            // Any parse or cast failure lands here and shows a data error; rows
                            // added before the failure stay in the list.
                            Logutil.w(tag, "-->" + e);
                            ToastUtil.showToast(PhoneActivity.this, "数据错误！", 5000);
                        }
                    }
                });
            }
        });
    }
}
