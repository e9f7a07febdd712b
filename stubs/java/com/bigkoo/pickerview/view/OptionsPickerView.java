/*
 * Stand-in for PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry here serves:
 * a dialog with three linked single-choice columns; choosing in one column refills the columns after
 * it, and 确定 hands the three chosen positions to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final ListView[] columns = new ListView[3];
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, String title,
                             int dividerColor, int textColorCenter, int textSize) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        // textColorCenter colours only the title here, whereas in PickerView it colours the
        // selected item of each wheel.
        titleView.setTextColor(textColorCenter);
        titleView.setTextSize(textSize);
        root.addView(titleView);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(dividerColor);
        for (int i = 0; i < 3; i++) {
            columns[i] = new ListView(context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setBackgroundColor(0xFFFFFFFF);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 600, 1);
            params.setMargins(1, 1, 1, 1);
            row.addView(columns[i], params);
        }
        columns[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fill(columns[1], options2.get(position));
                fill(columns[2], options3.get(position).get(0));
            }
        });
        columns[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fill(columns[2], options3.get(columns[0].getCheckedItemPosition()).get(position));
            }
        });
        root.addView(row);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onOptionsSelect(columns[0].getCheckedItemPosition(), columns[1].getCheckedItemPosition(),
                        columns[2].getCheckedItemPosition(), v);
            }
        });
        root.addView(ok);
        dialog.setContentView(root);
    }

    /**
     * options2 and options3 must be non-null here, because their first lists are read at once.
     * PickerView's own setPicker accepts null for the later lists and then shows fewer wheels.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        fill(columns[0], options1);
        fill(columns[1], options2.get(0));
        fill(columns[2], options3.get(0).get(0));
    }

    public void show() {
        dialog.show();
    }

    /**
     * Shows the items of one column, the first one chosen; an item with getPickerViewText() shows
     * that text.
     */
    private static void fill(ListView column, List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            try {
                texts[i] = String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
            } catch (Exception e) {
                texts[i] = String.valueOf(item);
            }
        }
        column.setAdapter(new ArrayAdapter<>(column.getContext(), android.R.layout.simple_list_item_single_choice, texts));
        column.setItemChecked(0, true);
    }
}
