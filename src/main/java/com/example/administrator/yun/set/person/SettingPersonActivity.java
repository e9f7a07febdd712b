/*
 * Shows the authorisation and gold totals, each with its used part, in one padded text view built
 * in code with no layout file.
 */
package com.example.administrator.yun.set.person;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 个人信息：显示 PersonInformation 保存在 "person" 中的授权和金币。
 */
public class SettingPersonActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("person", MODE_PRIVATE);
        TextView person = new TextView(this);
        person.setPadding(32, 32, 32, 32);
        // Every value is read as a string, and a key not yet written shows as empty on its side of
        // the slash.
        person.setText("授权(总数/已用)：" + sp.getString("auth_num", "") + "/" + sp.getString("auth_num_is", "")
                + "\n金币(总数/已用)：" + sp.getString("coin", "") + "/" + sp.getString("coin_used", ""));
        setContentView(person);
    }
}
