/*
 * Passes basic router information between steps. It holds the ip, ver, mach, cpu, uptime, uid and
 * ckimg values that EquipmentBean also carries, plus flash name, flash size and last update time.
 * No constructor is declared, so the default one leaves every field null until its setter runs.
 */
package com.example.administrator.yun.home.equipments;

/*
 * 备注：路由器基本信息中转Bean类
 * */

public class RoutersSQLiteBean {

    private String ip;//外网IP
    private String ver;//入网版本
    private String mach;//型号MAC
    private String cpu;//CPU版本
    private String uptime;//最后在线时间

    private String uid;//唯一ID
    private String flashname;//flash名称
    /**
     * Flash size is stored as text, so arithmetic or sorting by size needs parsing first; in
     * string order "16" comes before "8".
     */
    private String flashsize;//flash大小
    private String nowtime;//上次更新时间
    private String ckimg;//图片的URL


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getMach() {
        return mach;
    }

    public void setMach(String mach) {
        this.mach = mach;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getFlashname() {
        return flashname;
    }

    public void setFlashname(String flashname) {
        this.flashname = flashname;
    }

    public String getFlashsize() {
        return flashsize;
    }

    public void setFlashsize(String flashsize) {
        this.flashsize = flashsize;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public String getCkimg() {
        return ckimg;
    }

    public void setCkimg(String ckimg) {
        this.ckimg = ckimg;
    }
}
