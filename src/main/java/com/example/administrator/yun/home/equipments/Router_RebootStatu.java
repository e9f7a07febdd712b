/*
 * Gson target holding only the status string from a router reboot response.
 */
package com.example.administrator.yun.home.equipments;

/*
 * 路由器重启返回的数据Bean，status 为 "0" 表示重启成功
 * */
public class Router_RebootStatu {

    private String status;

    public String getStatus() {
        return status;
    }
}
