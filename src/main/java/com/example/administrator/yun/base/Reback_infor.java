/*
 * Gson fills these fields by reflection; data stays an Object, so it arrives as a Map, a List or a
 * primitive wrapper.
 */
package com.example.administrator.yun.base;

/**
 * 服务器返回的通用数据：code 为 "1" 表示成功，"400" 表示 token 失效，其余为失败，msg 为提示信息。
 */
public class Reback_infor {
    private String code;
    private String msg;
    private Object data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
