/*
 * Stand-in for the BannerView library (ezy.ui.view), which no registry here serves: only the members
 * that this app calls. A frame that holds one page per data item, made by the ViewFactory, and shows
 * them in turn every few seconds once started.
 */
package ezy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class BannerView extends FrameLayout {
    private static final long INTERVAL = 3000;
    private ViewFactory factory;
    private int current;

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    /**
     * Pages change only on this timer, with no swiping; BannerView's own pager also lets the user
     * swipe between pages.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                show((current + 1) % getChildCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFactory(ViewFactory factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public void setDataList(List list) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addView(factory.create(list.get(i), i, this), new LayoutParams(-1, -1));
        }
        show(0);
    }

    public void start() {
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    private void show(int page) {
        current = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
