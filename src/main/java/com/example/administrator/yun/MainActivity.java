/*
 * Hosts the main screen; the activity_main layout alone supplies its content, and this class holds
 * no logic.
 */
package com.example.administrator.yun;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 主界面：上方是横幅和功能块（HomeFragmentNew），下方是服务器菜单（HomeFragment）。
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
