/*
 * Lets a RecyclerView show at most one expanded row by remembering the opened adapter position and
 * the holder last bound to it.
 */
package com.example.administrator.yun.home.Anim;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目的展开和收起：同一时间最多展开一条。
 */
public class ExpandableViewHoldersUtil {

    public interface Expandable {
        View getExpandView();

        View getImage();
    }

    public static class KeepOneHolder<VH extends RecyclerView.ViewHolder & Expandable> {
        /**
         * -1 means no row is open.
         */
        private int opened = -1;
        private VH openedHolder;

        /**
         * 复用的条目只有在它的位置是展开的那一条时才显示为展开。
         */
        public void bind(VH holder, int position) {
            if (position == opened) {
                openedHolder = holder;
            }
            show(holder, position == opened);
        }

        /**
         * 展开这一条并收起之前展开的一条，再次点击则收起。
         */
        public void toggle(VH holder, ImageView arrow) {
            int position = holder.getAdapterPosition();
            // The old holder may have been recycled to another position, so it is collapsed only
            // if it still shows the opened one.
            if (openedHolder != null && openedHolder.getAdapterPosition() == opened) {
                show(openedHolder, false);
            }
            // With opened at 3, a click on row 3 gives -1 and closes everything, while a click on
            // row 5 gives 5.
            opened = position == opened ? -1 : position;
            openedHolder = holder;
            show(holder, position == opened);
        }

        private void show(VH holder, boolean open) {
            holder.getExpandView().setVisibility(open ? View.VISIBLE : View.GONE);
            // The arrow image turns 180 degrees when open.
            holder.getImage().setRotation(open ? 180 : 0);
        }
    }
}
