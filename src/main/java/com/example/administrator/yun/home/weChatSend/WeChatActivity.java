package com.example.administrator.yun.home.weChatSend;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 微信强推：只有标题（清单中的 label），没有其它功能。
 */
public class WeChatActivity extends AppCompatActivity {
}
