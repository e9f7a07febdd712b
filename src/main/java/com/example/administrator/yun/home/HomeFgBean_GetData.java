/*
 * Gson fills the three int fields by their exact names from each /get_menu data entry; init adds a
 * menu row for each field that is nonzero.
 */
package com.example.administrator.yun.home;

public class HomeFgBean_GetData {
    private int 设备管理;
    private int 微信强推;
    private int 电话盒子;

    public int get设备管理(){
        return 设备管理;
    }
    public void set设备管理(int 设备管理){
        this.设备管理=设备管理;
    }

    public int get微信强推(){
        return 微信强推;
    }
    public void set微信强推(int 微信强推){
        this.微信强推=微信强推;
    }

    public int get电话盒子(){
        return 电话盒子;
    }
    public void set电话盒子(int 电话盒子){
        this.电话盒子=电话盒子;
    }

}
