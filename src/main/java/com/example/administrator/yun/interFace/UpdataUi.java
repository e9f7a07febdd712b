/*
 * Callback for a row whose device was enabled, given its position and new name.
 */
package com.example.administrator.yun.interFace;

/**
 * 设备启用后通知界面把该行改为路由器并显示新名称。
 */
public interface UpdataUi {
    void upData(int position, String device_name);
}
