/*
 * Stand-in for PickerView's listener (com.bigkoo.pickerview), which no registry here serves: called
 * with the three chosen positions when the options picker is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
