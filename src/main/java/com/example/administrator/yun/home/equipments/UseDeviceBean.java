/*
 * Holds two private strings: a device key and a device name.
 */
package com.example.administrator.yun.home.equipments;

/**
 * <p>
 * 使用该账户的设备
 */
public class UseDeviceBean {
    private String device_key;
    private String device_name;
}
