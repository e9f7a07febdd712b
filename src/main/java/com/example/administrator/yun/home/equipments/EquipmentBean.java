/*
 * Carries one router entry from the router list response: address, name, online status, mach,
 * versions, uid, last online time, type and image URL. Every field but type is a string. The
 * no-argument constructor leaves all fields null until the setters fill them, and the full
 * constructor sets them in field order.
 */
package com.example.administrator.yun.home.equipments;

/*
 * 备注：路由器列表返回的数据Bean类
 * */

public class EquipmentBean {

    private String ip;//外网IP
    private String roterName;//路由器名称
    private String status;//路由器在线状态
    private String mach;//型号MAC
    private String ver;//入网版本
    private String cpu;//CPU版本
    private String uid;//唯一ID
    private String uptime;//最后在线时间
    /**
     * Boxed Integer, so it may be null; unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer type;//路由器类型
    private String ckimg;//图片的URL

    public EquipmentBean() {
    }

    /**
     * Arguments follow the field order, and nine of them are strings. Swapping two string
     * arguments compiles without error and stores the values in the wrong fields.
     */
    public EquipmentBean(String ip, String roterName, String status, String mach, String ver, String cpu, String uid, String uptime, Integer type, String ckimg) {
        this.ip = ip;
        this.roterName = roterName;
        this.status = status;
        this.mach = mach;
        this.ver = ver;
        this.cpu = cpu;
        this.uid = uid;
        this.uptime = uptime;
        this.type = type;
        this.ckimg = ckimg;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRoterName() {
        return roterName;
    }

    public void setRoterName(String roterName) {
        this.roterName = roterName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMach() {
        return mach;
    }

    public void setMach(String mach) {
        this.mach = mach;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCkimg() {
        return ckimg;
    }

    public void setCkimg(String ckimg) {
        this.ckimg = ckimg;
    }
}
