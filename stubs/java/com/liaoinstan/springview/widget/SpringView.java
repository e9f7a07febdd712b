/*
 * Stand-in for the SpringView library (com.liaoinstan.springview), which no registry here serves:
 * only the members that this app calls. It holds the list given in XML; a drag down while the list
 * is at its top calls onRefresh, a drag up while it is at its bottom calls onLoadmore, and the header
 * or footer shows until onFinishFreshAndLoad.
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SpringView extends LinearLayout {
    private static final float PULL = 120;
    private View content, header, footer;
    private OnFreshListener listener;
    private float downY;

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(-1, 0, 1));
    }

    public void setHeader(View header) {
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(-1, -2));
    }

    public void setFooter(View footer) {
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(-1, -2));
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void onFinishFreshAndLoad() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float pulled = event.getY() - downY;
            // Refresh or load fires once on release after a pull of more than 120 px, and the list
            // never follows the finger. SpringView instead drags the content and its header or
            // footer elastically.
            if (pulled > PULL && !content.canScrollVertically(-1)) {
                header.setVisibility(VISIBLE);
                listener.onRefresh();
            } else if (pulled < -PULL && !content.canScrollVertically(1)) {
                footer.setVisibility(VISIBLE);
                listener.onLoadmore();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
