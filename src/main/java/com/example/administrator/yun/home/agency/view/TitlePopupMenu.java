/*
 * Builds a vertical list of TextView items inside a PopupWindow and reports the clicked title to a
 * single listener. Items are added with addItem, the listener can be set before or after them, and
 * show() drops the menu below an anchor view.
 */
package com.example.administrator.yun.home.agency.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 标题栏的下拉菜单：每一项是一个标题（可带图标），点击后回调标题并关闭菜单。
 */
public class TitlePopupMenu extends PopupWindow {
    private final Context context;
    private final LinearLayout items;
    private OnItemOnClickListener listener;

    public interface OnItemOnClickListener {
        void onItemClick(String title);
    }

    public TitlePopupMenu(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        setContentView(items);
        // Being focusable and outside-touchable with a background lets a tap outside or Back close
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void addItem(Drawable icon, final String title) {
        TextView item = new TextView(context);
        item.setText(title);
        item.setTextColor(Color.DKGRAY);
        // Padding values are raw pixels, so item size varies with screen density.
        item.setPadding(40, 30, 40, 30);
        item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the menu even if the listener opens a new screen or
                // throws.
                dismiss();
                // The listener is read at click time, so items added before setItemOnClickListener
                // still report their clicks.
                if (listener != null) {
                    listener.onItemClick(title);
                }
            }
        });
        items.addView(item);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示在 anchor 下方，offset 为向下的偏移。
     */
    public void show(View anchor, int offset) {
        showAsDropDown(anchor, 0, offset);
    }
}
