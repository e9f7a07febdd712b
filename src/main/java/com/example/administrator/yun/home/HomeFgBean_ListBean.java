/*
 * Immutable home-menu row: its four values are set once in the constructor and only read
 * afterwards.
 */
package com.example.administrator.yun.home;

/**
 * 首页菜单的一行：图标、名称、说明和类型（决定点击打开的界面）。
 */
public class HomeFgBean_ListBean {
    private int img;
    private String name;
    private String txt;
    private int type;

    /**
     * Arguments go in the order img, name, txt, type; swapping name and txt still compiles because
     * both are String.
     */
    public HomeFgBean_ListBean(int img, String name, String txt, int type) {
        this.img = img;
        this.name = name;
        this.txt = txt;
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getTxt() {
        return txt;
    }

    public int getType() {
        return type;
    }
}
