/*
 * Stand-in for the NiceSpinner library (org.angmarch.views), which no registry here serves: a text
 * view that shows the first item of its list; a tap offers the list and shows the chosen item.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the first attached item as its text; a tap opens an AlertDialog of all items, and picking
 * one replaces the text, with no index or listener kept.
 */
public class NiceSpinner extends TextView {
    private CharSequence[] items = new CharSequence[0];

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText(items[which]);
                    }
                }).show();
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        items = new CharSequence[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(list.get(i));
        }
        setText(items.length > 0 ? items[0] : "");
    }
}
