/*
 * Shows the page named by the "url" string extra in an AgentWeb view that fills the ly_web_holder
 * layout, with AgentWeb's default progress indicator. HomeFragmentNew's banner taps start it with
 * that extra.
 */
package com.example.administrator.yun.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.example.administrator.yun.R;
import com.just.agentweb.AgentWeb;

public class WebViewActivity extends Activity {
  private AgentWeb webView;
  private LinearLayout lyHolder;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    lyHolder = findViewById(R.id.ly_web_holder);
    Intent intent = getIntent();
    // A missing extra yields null, which is passed on to go unchanged.
    String url = intent.getStringExtra("url");
    webView = AgentWeb.with(this)
        .setAgentWebParent(lyHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT))
        .useDefaultIndicator()
        .createAgentWeb()
        .ready()
        .go(url);
  }
}
