/*
 * Gives the text a picker row shows for an item.
 */
package com.example.administrator.yun.home.agency.city;

public interface IPickerViewData {
    /**
     * PickerView的Item显示内容
     * @return
     */
    String getPickerViewText();
}
