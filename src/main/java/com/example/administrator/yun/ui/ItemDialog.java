/*
 * A dialog without a title whose whole content is the one view passed to setView, which only calls
 * setContentView.
 */
package com.example.administrator.yun.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 列表长按弹出的对话框，内容由 setView 给出。
 */
public class ItemDialog extends Dialog {
    public ItemDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setView(View view) {
        setContentView(view);
    }
}
