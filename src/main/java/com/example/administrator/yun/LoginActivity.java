/*
 * Collects an account and password, posts them as a form to /login, and on a code of "1" saves
 * token and user_id and then opens MainActivity in place of itself. The click handler checks the
 * input on the UI thread, login() sends the request asynchronously, and the response text is read
 * on OkHttp's callback thread before parsing moves back to the UI thread. Token_UserId later reads
 * the saved values for every request that needs them.
 */
package com.example.administrator.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.yun.allUtils.Logutil;
import com.example.administrator.yun.allUtils.ToastUtil;
import com.example.administrator.yun.base.Reback_infor;
import com.example.administrator.yun.base.RequestUrl;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 登录：成功后把 token 和 user_id 保存到 "activity_login"，进入主界面。
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Log tag shared by both failure paths.
     */
    private final String tag = "LoginActivity.class";
    private EditText account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_login = account.getText().toString();
                String user_pass = password.getText().toString();
                // The account is checked before the password, so with both empty only the account
                // message shows; whitespace-only input passes both checks.
                if (user_login.equals("")) {
                    ToastUtil.showToast(LoginActivity.this, "账号不能为空！", 1000);
                } else if (user_pass.equals("")) {
                    ToastUtil.showToast(LoginActivity.this, "密码不能为空！", 1000);
                } else {
                    login(user_login, user_pass);
                }
            }
        });
    }

    /**
     * Enqueues the request and returns at once; results arrive through the Callback on a
     * background thread.
     */
    private void login(String user_login, String user_pass) {
        new OkHttpClient().newCall(RequestUrl.request(new FormBody.Builder().add("user_login", user_login)
                .add("user_pass", user_pass).build(), this, "/login")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logutil.w(tag, "-->" + e);
                ToastUtil.showToast(LoginActivity.this, "网络错误", 5000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread, because string() does blocking I/O;
                // only the finished text is handed to runOnUiThread.
                final String responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Reback_infor infor = new Gson().fromJson(responseText, Reback_infor.class);
                            if (infor.getCode().equals("1")) {
                                // Gson turns the untyped data object into a Map; a number there
                                // becomes a Double, so String.valueOf gives "5.0" for 5, and a
                                // missing key gives "null".
                                Map<?, ?> data = (Map<?, ?>) infor.getData();
                                getSharedPreferences("activity_login", MODE_PRIVATE).edit()
                                        .putString("token", String.valueOf(data.get("token")))
                                        .putString("user_id", String.valueOf(data.get("user_id"))).apply();
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // Finishing removes the login screen so Back from MainActivity
                                // does not return here.
                                finish();
                            } else {
                                ToastUtil.showToast(LoginActivity.this, infor.getMsg(), 2000);
                            }
                        } catch (Exception e) {
                            Logutil.w(tag, "-->" + e);
                            ToastUtil.showToast(LoginActivity.this, "数据错误！", 5000);
                        }
                    }
                });
            }
        });
    }
}
